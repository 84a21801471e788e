public class LazyImageItem extends Renderer {

	private int color;
	private ColorSpec spec;
	private boolean resolved;
	public LazyImageItem(ColorSpec colorSpec) {
		spec=colorSpec;
		resolved=false;
	}
	
	public void draw(int x, int y, int w, int h, GraphicsContext gc) {
		// The colour is read once on the first draw and the spec is dropped, so later changes to
		// the spec are not seen.
		if(!resolved) {
			color = spec.getColor();
			resolved=true;
			spec=null;
		}
		gc.setColor(color);
		gc.fillRect(x,y,w,h);
	}

	// Without a spec there is nothing to resolve; the colour stays 0.
	public LazyImageItem() {
		resolved=true;
	}

}
