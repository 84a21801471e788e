public abstract class ScreenItem {
	
	public int weight = 1;
	
	/**
	 * This must be implemented in all subclasses to do the physical painting to the screen.
	 */
	public abstract void paint(int x, int y, int maxWidth, int maxHeight, GraphicsContext c);
	
	/**
	 * Draws the background decoration behind the item when it is visible: the widget's
	 * focus ring if a widget is given, otherwise a fill of the whole screen area.
	 */
	public void render(Screen screen, Widget widget, long time, Bounds canvas) {
		// render draws only while isVisible() is true, and that returns false here, so a subclass
		// must override isVisible() before render paints anything.
		if(isVisible()) {
			if(widget!=null) { // paint the background
				widget.drawFocusRing(canvas, 0,0, widget.contentWidth, widget.contentHeight);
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
