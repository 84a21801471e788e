/**
 * Base class for drawing text on a graphics context.
 *
 * The owner style is only used to retrieve the current font.
 *
 */

public abstract class Drawable
{
    protected transient Style owner;

    public Drawable() {
    }

    public void setOwner(Style forOwner) {
        owner = forOwner;
    }

    /**
     * Indcates whether this drawable has any content, or is completely
     * transparent.
     *
     * The default implementation always returns false.
     */
    public boolean isTransparent() {
        return false;
    }

    /**
     * Invokes includeContentArea on the widget if isTransparent is true.
     *
     * @preconditions widget and gc are not null
     */
    public void paintIfVisible(Widget widget, long paintBlock, Canvas gc) {
        // The default isTransparent returns false, so the base class never draws here.
        if (isTransparent()) {
            widget.includeContentArea(gc,
                            0,
                            0,
                            widget.extentWidth,
                            widget.extentHeight);
        }
    }

    /**
     * Draws the given lines one below the other, aligned according to
     * the lower two bits of align (3 centers, 2 aligns right).
     */

    public void drawLines(String[] lines,int numLines, int left,int top,int curX,int right,int lineHeight,int moveHeight,int align, GraphicsContext gc) {
        boolean alignCenter = false;
        boolean alignRight = false;
        int centeredX = 0;

        // Only the low two bits count. Values 0 and 1 both align left.
        switch (align & 3) {
            case 3:
                alignCenter = true;
                // Midpoint between curX and the right edge. With curX 10 and right 50, centeredX
                // is 30.
                centeredX = curX + ((right - curX) / 2);
                break;

            case 2:
                alignRight = true;
                break;

            default:
                break;
        }

        // Draw line by line; lines after the first start at curX.

        for (int iLine=0; iLine<lines.length; iLine++) {
            String curLine = lines[iLine];
            int xDraw = left;
            int yDraw = top;
            int flags = 0;

            if (alignRight) {
                // Right alignment draws from the right edge.
                xDraw = right;
                flags = 24;
            }
            else if (alignCenter) {
                xDraw = centeredX;
                flags = 17;
            }
            else {
                flags = 20;
            }

            drawText(curLine, numLines, xDraw,yDraw,flags, gc);

            // Lines after the first start at curX, and each one moves down by lineHeight. With top
            // 0 and lineHeight 14, lines are drawn at y 0, 14, 28.
            left = curX;
            top += lineHeight;
        }
    }

    /**
     * Draws a single line of text on the graphics context.
     * No word breaking is done within the text.
     */

    public abstract void drawText(String text, int maxWidth, int x, int y, int anchor, GraphicsContext gc);

    /**
     * Called when the drawable is hidden. Does nothing by default.
     */
    public void onHide() {
    }

    /**
     * Called when the drawable gets focus. Does nothing by default.
     */
    public void onFocus() {
    }

    /**
     * Returns the width of the passed in string, when drawn in the currently
     * active font.
     *
     * @preconditions str is not null
     * @postconditions returns width of text in pixels
     */

    public int stringWidth(String str)
    {
        return (currentFont().textWidth(str));
    }

    /**
     * Returns the height of the currently active font.
     *
     * @postconditions returns height of text in pixels
     */

    public int fontHeight()
    {
        return (currentFont().getHeight());
    }

    /**
     * Returns the font for the drawable's owner style, or the default
     * font if the owner or its font is null.
     */

    protected AppFont currentFont() {
        // Falls back to the shared default font, which may be null if it could not be built.
        if ((owner == null) || (owner.font == null)) {
            return (AppFont.getDefault());
        }
        else {
            return owner.font;
        }
    }

    /**
     * A convenience method, useful when creating drawables for text elements.
     *
     * @preconditions args are legal
     */

    public String[] wrapText(String text, AppFont font, int fontHeight, int maxFontWidth) {
        return TextWrapper.wrap(text, font, fontHeight, maxFontWidth);
    }

}
