public class LazyImageItem extends Renderer {

	private int i;
	private ColorSpec s;
	private boolean resolved;
	public LazyImageItem(ColorSpec paramColor) {
		s=paramColor;
		resolved=false;
	}
	
	public void draw(int x, int y, int wid, int hei, GraphicsContext c) {
		// The colour is read once on the first draw and the spec is dropped, so later changes to
		// the spec are not seen.
		if(!resolved) {
			i = s.getColor();
			resolved=true;
			s=null;
		}
		c.setColor(i);
		c.fillRect(x,y,wid,hei);
	}

	// Without a spec there is nothing to resolve; the colour stays 0.
	public LazyImageItem() {
		resolved=true;
	}

}
