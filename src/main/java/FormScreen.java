public class FormScreen extends Screen {
		
		public FormScreen(String title, Style screenStyle) {
	        this(title, null, screenStyle);
	    }

	    // Create a screen with a list of items and no style.
	    public FormScreen(String title, Widget[] items) {
	        this(title, items, null);
	    }
	
	    public FormScreen(String title, Widget[] widgets, Style screenStyle) {
	        // Create the screen. Indicate that any screen decoration
	        // style should be used.

	        super(title, screenStyle, true);
	
	        // Add the given widgets as children.
	        if (widgets != null) {
	            for (int i=0; i<widgets.length; i++) {
	                Widget widget = widgets[i];
	                content.appendWidget(widget);
	            }
	        }
	    }	
	    public int append(Widget widget) {
	        return addItem(widget, null);
	    }
	
	    // Add a widget to the screen. Optionally associate a style as
	    // the local style. Return the index of the widget.
	    public int addItem(Widget widget, Style styleLocal) {
	        // Sets the owner before adding, so the widget knows its screen when the local style is
	        // applied.
	        widget.manager = this;
	        content.appendWidget(widget);
	
	        if (styleLocal != null) {
	            widget.applyStyle(styleLocal);
	        }
	
	        // Relayout runs only if the change marked the screen dirty.
	        if (isDirty()) {
	            relayout();
	        }

	        // Return position of new item.
	        return (content.size() - 1);
	    }
	
	    // Delete a widget from the screen.
	    public void deleteItem(int index) {
	        // Remove widget.
	        content.removeWidget(index);
	
	        if (isDirty()) {
	            relayout();
	        }
	    }
	
	    // Delete ALL widgets from the screen.
	    public void deleteAll() {
	        // Remove all widgets.
	        content.removeAllWidgets();
	
	        if (isDirty()) {
	            relayout();
	        }
	    }
	
	    // Get the widget at a given position.
	    public Widget getItem(int index) {
	        return (content.getWidget(index));
	    }

	    public int size() {
	        return content.size();
	    }
	    // A change that marked the layout pending leaves the screen dirty until it is laid out again.
	    protected boolean isDirty() {
	        return layoutPending;
	    }

	    protected void relayout() {
	        layoutChildren(0, 0, width, height);
	        layoutPending = false;
	    }

	    protected String getDefaultStyleName()
	    {
	        return "form";
	    }
}
