/**
 * A background that runs from one colour at the top to another at the bottom, drawn in bands of
 * the given height.
 */
public class GradientSpec extends Renderer {

    private final int top;
    private final int bottom;
    private final int band;

    public GradientSpec(ColorSpec top, ColorSpec bottom, int band) {
        this.top = top.getColor();
        this.bottom = bottom.getColor();
        this.band = band;
    }

    public void draw(int x, int y, int w, int h, GraphicsContext gc) {
        for (int i = 0; i < h; i += band) {
            // Each channel moves from the top colour to the bottom one in proportion to i / h.
            int color = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int from = (top >> shift) & 0xFF;
                int to = (bottom >> shift) & 0xFF;
                color |= (from + (to - from) * i / h) << shift;
            }
            gc.setColor(color);
            gc.fillRect(x, y + i, w, Math.min(band, h - i));
        }
    }
}
