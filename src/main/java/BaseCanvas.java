import net.rim.device.api.ui.Graphics;

/**
 * A form with one widget kept at the top (anchor 16) and one at the bottom (anchor 32); the
 * widgets appended go into a list between the two, and size, delete and append count that list
 * alone.
 */
public class BaseCanvas extends FormScreen {
	/** The widgets appended, between the top and the bottom widget. */
	private final ItemList lines = new ItemList(false);
	private Widget top;
	private Widget bottom;

	public BaseCanvas(String title) {
		super(title, (Style) null);
	}

	/**
	 * Sets the widget at the top (16) or at the bottom (32) and puts the form back in order.
	 */
	public void add(int anchor, Widget widget) {
		if (anchor == 16) {
			top = widget;
		} else {
			bottom = widget;
		}
		deleteAll();
		if (top != null) {
			addItem(top, null);
		}
		addItem(lines, null);
		if (bottom != null) {
			addItem(bottom, null);
		}
	}

	public int append(Widget widget) {
		lines.appendWidget(widget);
		return lines.size() - 1;
	}

	public Widget getItem(int index) {
		return lines.getWidget(index);
	}

	public int size() {
		return lines.size();
	}

	public void delete(int index) {
		lines.removeWidget(index);
	}

	/**
	 * The width the screen is laid out to (NavigableScreen.sublayout gives it the whole display),
	 * known before the first layout too, so that the widgets made for it can be sized.
	 */
	public int getWidth() {
		return Graphics.getScreenWidth();
	}

	/**
	 * Moves the focus to the top (16) or the bottom (32) widget.
	 */
	public void setFocus(int anchor) {
		setFocusedItem(anchor == 16 ? top : bottom);
	}

	/**
	 * The top widget may be shared by several screens of this kind, so each showing takes it
	 * back into this screen's form.
	 */
	public void showNotify() {
		if (top != null) {
			top.parent = content;
			top.manager = this;
		}
		super.showNotify();
	}
}
