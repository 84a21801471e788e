/*
 * Form item that shows an image, or else a single line of text, sized to its natural dimensions by
 * measure. An image wider than the width given to measure is cut to that width and the excess is
 * kept as overflow. Left and right keys then scroll it 10 pixels at a time through xOffset, which
 * draw applies inside a clip of the visible width. Text uses the font and color set by applyStyle,
 * and measure falls back to the default font when none was set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ContentItem extends FormItem {

    private Image image;
    private String text;
    private Font font;
    private int textColor;
    private int verticalOffset;
    private int fixedHeight = -1;
    private int xOffset;
    private int overflow;


    public ContentItem(String name, Image image, int layout, String text, Settings style) {
        this(name, image, layout, text, 0, style);
    }


    public ContentItem(String name, Image image, int layout, String text, int mode, Settings style) {
        super(name, layout, mode, style);
        this.image = image;
        this.text = text;
    }


    public void draw(int x, int y, int w, int right, Graphics g) {
        if (image != null) {
            int clipx = 0;
            int clipy = 0;
            int clipw = 0;
            int cliph = 0;
            // Clipping is only needed when the image is wider than its space; the current clip is
            // saved so it can be restored after drawing.
            if (overflow != 0) {
                clipx = g.getClipX();
                clipy = g.getClipY();
                clipw = g.getClipWidth();
                cliph = g.getClipHeight();
                // The clip keeps its vertical extent and starts at x before xOffset is added, so
                // the window stays put while the scrolled image slides under it.
                g.clipRect(x, clipy, contentWidth, cliph);
            }
            y += verticalOffset;
            x += xOffset;
            if (hasAlignment) {
                if (alignCenter) {
                    // Centered between x and right: with x 10 and right 110 the image is anchored
                    // at 60.
                    g.drawImage(image, x + (right - x)/2, y, Graphics.TOP | Graphics.HCENTER);
                } else if (alignRight) {
                    g.drawImage(image, right, y, Graphics.TOP | Graphics.RIGHT);
                } else {
                    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
            }
            if (overflow != 0) {
                g.setClip(clipx, clipy, clipw, cliph);
            }
        } else if (text != null) {
            g.setColor(textColor);
            g.setFont(font);
            // Text is drawn left-aligned whatever the alignment flags say.
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }


    protected void measure(int h, int w) {
        // Reset on each call so an image that now fits is no longer clipped or scrollable.
        overflow = 0;
        if (image != null) {
            contentHeight = image.getHeight();
            contentWidth = image.getWidth();
            // With an image 150 wide and w 120, overflow is 30, contentWidth 120, and xOffset may
            // range from -30 to 0.
            if (contentWidth > w) {
                overflow = contentWidth - w;
                contentWidth = w;
                widthMode = 3;
            }
            // A smaller overflow pulls a scrolled image back within [-overflow, 0].
            if (xOffset < -overflow) {
                xOffset = -overflow;
            }
        } else if (text != null) {
            // Lazily uses the default font when the style supplied none.
            if (font == null) {
                font = Font.getDefaultFont();
            }
            contentHeight = font.getHeight();
            contentWidth = font.stringWidth(text);
        } else {
            contentHeight = 0;
            contentWidth = 0;
        }
        // A fixedHeight other than -1 replaces the measured height.
        if (fixedHeight != -1) {
            contentHeight = fixedHeight;
        }
    }


    protected String getDefaultStyleName() {
        return "img";
    }


    public void applyStyle(Settings s) {
        super.applyStyle(s);
        textColor = s.getTextColor();
        font = s.font;
    }


    protected boolean handleKey(int keyCode, int keyGameAction) {
        if (overflow != 0) {
            // Right moves the image left. With overflow 25, xOffset goes 0, -10, -20, then clamps
            // at -25. The digit keys 6 and 4 are excluded so they are not taken as scrolling, and
            // keys not used here go to super.
            if (keyGameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6 && xOffset + overflow > 0) {
                int x = xOffset - 10;
                if (x + overflow < 0) {
                    x = -overflow;
                }
                xOffset = x;
                return true;
            } else if (keyGameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4 && xOffset < 0) {
                int x = xOffset + 10;
                if (x > 0) {
                    x = 0;
                }
                xOffset = x;
                return true;
            }
        }
        return super.handleKey(keyCode, keyGameAction);
    }

}
