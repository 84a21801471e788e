/*
 * Draws its text in a colour taken from a fade state, restarting that fade whenever different text
 * arrives. isAnimating advances the fade on each poll while there is text. applyStyle reads the
 * fade duration and the fade mode from the style.
 */
import javax.microedition.lcdui.Graphics;

public class FadingTextItem extends StringItem {

	private transient FadeState fade = new FadeState();
	private String text;

	public void drawText(String text, int textColor, int x, int y, int anchor, Graphics g) {
		// Strings are compared by reference, so equal text in a new object also restarts the fade;
		// null text marks the fade dirty on every call.
		if (this.text != text || text == null) {
			fade.dirty = true;
			this.text = text;
		}
		if (fade.dirty) {
			fade.step();
		}
		if (text == null) {
			return;
		}
		g.setColor(fade.color);
		g.drawString(text, x, y, anchor);
	}

	public boolean isAnimating() {
		boolean update = super.isAnimating();
		if (text == null) {
			return update;
		}
		boolean fadeUpdated = fade.step();
		return update | fadeUpdated;
	}

	public void applyStyle(Settings style) {
		super.applyStyle(style);
		fade.duration = style.getDuration();
		// "fadein" gives mode 1 and "fadeout" gives mode 2; any other value gives 3, and a missing
		// key leaves the mode unchanged.
		String fadeMode = style.getString(181);
		if (fadeMode != null) {
			if (fadeMode.equals("fadein")) {
				fade.mode = 1;
			} else if (fadeMode.equals("fadeout")) {
				fade.mode = 2;
			} else {
				fade.mode = 3;
			}
		}
	}

}
