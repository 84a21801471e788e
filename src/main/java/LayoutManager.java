/**
 * Measures and paints a widget's content in the widget's place. A style holds one under attribute
 * 39; Widget.applyStyle installs it with the widget as owner, and from then on layoutContent takes
 * extentWidth and extentHeight from measure, paint goes through paintChild and a focus move through
 * findNextFocus.
 */
public abstract class LayoutManager {

    public Widget owner;
    public int extentWidth;
    public int extentHeight;

    protected abstract boolean appliesTo(Widget widget, Style style);

    protected abstract void measure(Widget widget, int firstWidth, int widthLimit);

    protected abstract void paintChild(Widget widget, int x, int y, int left, int right, GraphicsContext g);

    /**
     * Returns the widget that took the focus for the key, or null when the focus stays.
     */
    protected abstract Widget findNextFocus(int keyCode, int direction);

    protected void applyStyle(Style style) {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void paint(ScreenItem border, int x, int y, int width, int height, GraphicsContext g) {
        border.paint(x, y, width, height, g);
    }

    protected void draw(Renderer background, int x, int y, int width, int height, GraphicsContext g) {
        background.draw(x, y, width, height, g);
    }

    protected void paintFields(long time, Bounds canvas) {
    }
}
