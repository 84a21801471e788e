import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.PasswordEditField;

public class FocusPasswordField extends PasswordEditField implements TextInput {

	private boolean focused;
	public boolean enabled = true;
	private int textColor;

	/**
	 * 
	 * @param label
	 * @param initialValue
	 * @param numChars
	 * @param style
	 */
	public FocusPasswordField(String label, String initialValue, int numChars,
			long style) {
		super(label, initialValue, numChars, style);
	}

	/**
	 * Marks the field as focused.
	 * 
	 * @see net.rim.device.api.ui.Field#focusAdd(boolean)
	 */
	public void focusAdd(boolean forward) {
		super.focusAdd(forward);
		focused = true;
	}

	/**
	 * Marks the field as no longer focused.
	 * 
	 * @see net.rim.device.api.ui.Field#focusRemove()
	 */
	public void focusRemove() {
		super.focusRemove();
		focused = false;
	}

	/**
	 * Ignores layout requests with a negative width or height.
	 * 
	 * @see net.rim.device.api.ui.Field#layout(int,int)
	 */
	public void layout(int width, int height) {
		// Negative sizes skip layout and leave the previous layout in place.
		if (height < 0 || width < 0) {
			return;
		} else
			super.layout(width, height);
	}

	/**
	 * If the field is focused and the active screen is not modal, it sets the
	 * text color and calls its superclass method. Otherwise it does nothing.
	 * 
	 * @see net.rim.device.api.ui.Field#paint(Graphics)
	 */
	public void paint(Graphics g) {
		// Draws nothing unless focused; StyleRegistry.activeScreen must be set whenever this
		// paints.
		if (focused && !StyleRegistry.activeScreen.isModal()) {
			g.setColor(textColor);
			super.paint(g);
		}
	}

	/**
	 * Used for setting colors for the TextField.
	 * 
	 * @param f
	 *            to use
	 * @param fgColor
	 *            color to paint text
	 */
	public void setTextStyle(AppFont f, int fgColor) {
		try {
			// A font the field refuses is ignored; the text color is still updated.
			super.setFont(f.font);
		} catch (IllegalStateException ise) { /* do nothing */
		}
		this.textColor = fgColor;
	}

	/**
	 * Marks the field as focused and moves it to the given position.
	 * 
	 * @see net.rim.device.api.ui.Field#setPosition(int, int)
	 */
	public void positionField(int x, int y) {
		// Placing the field marks it focused so paint draws it.
		focused = true;
		super.setPosition(x, y);
	}

	/**
	 * Fetches the position in text which should be used for ordering in the
	 * widget list. In this case, this is the cursor position.
	 */
	public int getInsertPositionOffset() {
		return getCursorPosition();
	}
}
