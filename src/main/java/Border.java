/**
 * A background filled as a rounded rectangle in one colour, as behind the tabs.
 */
public class Border extends Renderer {

    private final int color;
    private final int arcWidth;
    private final int arcHeight;

    public Border(int color, int arcWidth, int arcHeight) {
        this.color = color;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void draw(int x, int y, int w, int h, GraphicsContext gc) {
        gc.setColor(color);
        gc.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
    }
}
