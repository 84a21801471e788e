/**
 * A rounded outline of the given thickness drawn around a widget. The thickness is its weight,
 * the border width the widget keeps free.
 */
public class Outline extends ScreenItem {

    private final int color;
    private final int arcWidth;
    private final int arcHeight;

    public Outline(int color, int thickness, int arcWidth, int arcHeight) {
        this.color = color;
        this.weight = thickness;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void paint(int x, int y, int width, int height, GraphicsContext gc) {
        gc.setColor(color);
        // Thickness 2 draws the outer ring and one inset by a pixel.
        for (int i = 0; i < weight; i++) {
            gc.drawRoundRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i, arcWidth, arcHeight);
        }
    }
}
