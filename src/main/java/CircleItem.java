/*
 * Draws an ellipse outline in a fixed color, optionally filled in with concentric rings, and
 * applies a non-zero stroke style only for the duration of the call.
 */
import javax.microedition.lcdui.Graphics;

public class CircleItem extends AbstractShape {

    private int color;
    private int strokeStyle;


	public CircleItem(int color, int ringCount, int strokeStyle) {
        this.color = color;
        this.ringCount = ringCount;
        this.strokeStyle = strokeStyle;
	}


    public void draw(int x, int y, int w, int h, Graphics g) {
        g.setColor(color);
        boolean customStroke = strokeStyle != 0;
        if (customStroke) {
            g.setStrokeStyle(strokeStyle);
        }
        g.drawArc(x, y, w, h, 0, 360);
        // Rings step inward one pixel per ring. With ringCount 3 and w 20, arcs 14, 16 and 18 wide
        // are drawn inside the outer 20-wide one.
        if (ringCount > 1) {
            for (int i = ringCount; i > 0; i--) {
                g.drawArc(x+i, y+i, w - 2*i, h - 2*i, 0, 360);
            }
        }
        // Puts the stroke back to solid so later drawing on the same Graphics is not dotted.
        if (customStroke) {
            g.setStrokeStyle(Graphics.SOLID);
        }
    }

    public CircleItem() {}
}
