public abstract class ScreenItem {
	
	public int weight = 1;
	
	/**
	 * This must be implemented in all subclasses to do the physical painting to the screen.
	 */
	public abstract void paint(int x, int y, int width, int height, GraphicsContext gc);
	
	/**
	 * Adds the area to repaint to the canvas when the item is visible: the widget's inner area
	 * if a widget is given, otherwise the whole screen area.
	 */
	public void render(Screen screen, Widget widget, long time, Bounds canvas) {
		// render adds an area only while isVisible() is true, and that returns false here, so a
		// subclass must override isVisible() before render adds anything.
		if(isVisible()) {
			if(widget!=null) {
				widget.includeInnerArea(canvas, 0,0, widget.contentWidth, widget.contentHeight);
			} else {
				canvas.include(0, 0, screen.getWidth(), screen.getCurrentHeight() );
			}
			
		}

	}

	
	/** 
	 * There is nothing to draw in this case. */	public boolean isVisible() {	return false;	}
	
	/** Called when a ScreenItem is made visible. */
	public void onShow() {}

	/** Called when a ScreenItem becomes invisible. */
	public void onHide() {}

}
