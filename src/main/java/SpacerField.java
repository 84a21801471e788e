import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/**
 * An empty placeholder field; it does not show up on screen.
 */
public class SpacerField extends Field {

	public SpacerField() {
		super(18014398509481984L);
	}

	protected void layout(int width, int height) {
		// A zero extent means the field takes no space in its manager.
		setExtent(0,0);
	}

	protected void paint(Graphics graphics) {
	}

}
