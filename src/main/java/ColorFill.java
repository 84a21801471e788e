/*
 * Fills a rectangle with one ARGB color: the top byte becomes the global alpha for the fill, and
 * alpha is then reset to 0xff for later drawing.
 */
import net.rim.device.api.ui.Graphics;

public class ColorFill extends Renderer
{
	private int m_color;

	public ColorFill()
	{
	}

	public ColorFill(int color)
	{
		m_color = color;
	}
	
	public void draw(int x, int y, int w, int h, GraphicsContext gc)
	{
		int alpha = (m_color >>> 24);
		net.rim.device.api.ui.Graphics g = gc.graphics;
		g.setGlobalAlpha(alpha);
		g.setColor(m_color);
		g.fillRect(x, y, w, h);
		g.setGlobalAlpha(0xff);
	}
	
	public void reset()
	{
	}
}
