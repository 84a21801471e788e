/**
 * Scrollbar widget (type name "scrollbar") that draws a single filled thumb bar in trackColor.
 * layoutThumb takes the visible and total extents, hides the bar when everything fits, sizes the
 * thumb and sets the widget height to the visible extent. measureContent and paintContent then
 * read those fields. Bar width and colour come from style properties 119 and 120.
 */
public class Layout extends Widget {

    protected int trackColor;
    protected int barWidth = 2;
    protected boolean showThumb = true;
    protected int thumbTop;
    protected int thumbHeight;
    protected int totalLength;
    private boolean active;
    protected boolean dirty;
    private int visibleAmount;
    private int maximum;

    public Layout() {
    }

    public Layout(Style style) {
        super(style);
    }

    public int layoutThumb(int availWidth, int visible, int max, int listOffset,
        int savedOffset, int savedAlign, int savedSize, int itemCount) {
        maximum = max;
        visibleAmount = visible;

        // Nothing to scroll: paint returns early while active is false.
        if (visible >= max) {
            active = false;
            return 0;
        }

        active = true;
        totalLength = visible;
        thumbTop = -listOffset * visible / max;
        // Thumb length scales with the visible fraction: visible 50 and max 200 give 50*50/200 =
        // 12.
        thumbHeight = visible * visible / max;

        // A relayout is forced only when the widget was never laid out or its height must change.
        if (!laidOut || totalLength != this.height) {
            layoutContent(availWidth, availWidth);
        }

        this.height = totalLength;
        return width;
    }

    public void reset() {
    }

    protected void measureContent(int firstWidth, int widthLimit) {
        extentWidth = barWidth;
        // Content height is the full length minus margins, padding and both borders, e.g. 100 -
        // (2+2+1+1+2) = 92.
        extentHeight = totalLength - (marginTop + marginBottom + paddingTop
            + paddingBottom + (borderWidth << 1));
    }

    public void paint(int x, int y, int left, int right, GraphicsContext gc) {
        if (!active) {
            return;
        }
        super.paint(x, y, left, right, gc);
    }

    protected void paintContent(int x, int y, int left, int right, GraphicsContext gc) {
        gc.setColor(trackColor);
        gc.fillRect(x, y + thumbTop, barWidth, thumbHeight);
    }

    protected String getDefaultStyleName() {
        return "scrollbar";
    }

    public void applyStyle(Style style) {
        super.applyStyle(style);

        Integer val = style.getIntProperty(119);
        if (val != null) {
            barWidth = val.intValue();
        }

        val = style.getIntProperty(120);
        if (val != null) {
            trackColor = val.intValue();
        }
    }
}
