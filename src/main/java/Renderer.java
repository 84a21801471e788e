/**
 * Base class for drawable parts: subclasses supply draw, and render marks an area of the canvas
 * only when isVisible returns true, which it does not by default. The area is the widget's content
 * area adjusted by the four margins, or the whole screen when widget is null; reset, update and
 * release do nothing unless overridden.
 */
public abstract class Renderer {

    public int weight;

    public Renderer() {
        weight = 0;
    }

    public void render(Screen screen, Widget widget, long time, Bounds canvas) {
        if (isVisible()) {
            renderInto(canvas, screen, widget, 0, 0, 0, 0);
        }
    }

    protected void renderInto(Bounds canvas, Screen screen, Widget widget, int left, int right, int top, int bottom) {

        if (widget != null) {
            widget.includeInnerArea(canvas, left, top, widget.contentWidth - left + right, widget.contentHeight - top + bottom);
        }
        else {
            canvas.include(0, 0, screen.getWidth(), screen.getCurrentHeight());
        }
    }

    public boolean isVisible() {
        return false;
    }

    public abstract void draw(int x, int y, int w, int h, GraphicsContext gc);

    public void reset() {
    }

    public void update() {
    }

    public void release() {
    }

}
