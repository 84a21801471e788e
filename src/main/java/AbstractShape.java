/*
 * Base for shapes that subclasses render into a rectangle through draw. paint only grows bbox to
 * cover the repaint area, which is the item's full size or, with no item, the screen's content
 * area. It does this only while isActive reports true.
 */
import javax.microedition.lcdui.Graphics;

public abstract class AbstractShape {

    public int ringCount = 1;

    abstract public void draw(int x, int y, int w, int h, Graphics g);

    public void paint(Screen screen, FormItem item, long time, Bounds bbox) {
        if (isActive()) {
            if (item != null) {
                int w = item.totalWidth;
                int h = item.totalHeight;
                item.includeBounds(bbox, 0, 0, w, h);
            } else {
                bbox.include(0, 0, screen.getWidth(), screen.getContentHeight());
            }
        }
    }

    public void reset() {};
    public void onHide() {};

    /**
     * Inactive by default, so paint leaves bbox untouched unless a subclass overrides this.
     */
    public boolean isActive() {
        return false;
    }

}
