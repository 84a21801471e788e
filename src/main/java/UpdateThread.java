import java.util.ArrayList;

/**
 * UpdateThread repaints the active Screen and the registered widgets while
 * the screen needs updating.
 */
public class UpdateThread extends Thread {

	// state
	protected static boolean active;
	private static ArrayList<Object> registered;

	/**
	 * Repaints the dirty region of the active Screen and its registered
	 * widgets.
	 */
	public void run() {
		// Polls every 100 ms while the screen needs updates and every 300 ms when idle.
		long sleepTime = 100L;
		Bounds canvas = new Bounds();
		while (true) {
			try {
				Thread.sleep(sleepTime);
				Screen s = StyleRegistry.activeScreen;
				if (s != null && s.isShown()) {
					long t = System.currentTimeMillis();
					// Frames are rendered only within 180000 ms (three minutes) of the last input.
					if ((t - s.lastInputTime) < 180000) {
						// Timeout Screen if no input for 3 minutes
						s.renderFrame(t, canvas);
						if (registered != null) {
							// Iterates over a snapshot, so register and unregister calls during
							// painting do not disturb the loop.
							Object[] regs = registered.toArray();
							for (int i = 0; i < regs.length; i++) {
								Widget w = (Widget) regs[i];
								if (w == null)
									break;
								w.paintFields(t, canvas);
							}
						}
						if (canvas.isDirty()) {
							s.paintRegion(canvas.getMinX(), canvas
									.getMinY(), canvas.getWidth(),
									canvas.getHeight());
							canvas.reset();
							sleepTime = 100L;
						}
					}
					// Dropping the active screen makes the next pass take the idle branch and
					// clear styles.
					if (active
							&& StyleRegistry.displayManager.getCurrentScreen() != s)
						StyleRegistry.activeScreen = null;
				} else {
					if (active) {
						StyleRegistry.clearStyles();
						active = false;
					}
					sleepTime = 300L;
				}
			} catch (InterruptedException ie) {
				// do nothing
			} catch (Throwable t) {
				// prevent thread death
			}
		}
	}

	/**
	 * Register a field with the UpdateThread.
	 * 
	 * @param field
	 *            to register
	 */
	public static void register(Widget field) {
		if (registered == null)
			registered = new ArrayList<>();
		// Repeated registration is ignored, so a widget is painted once per frame.
		if (!registered.contains(field))
			registered.add(field);
	}

	/**
	 * Unregister a field from the UpdateThread. UpdateThread takes no action on
	 * this field in future update cycles.
	 * 
	 * @param field
	 *            to unregister
	 */
	public static void unregister(Widget field) {
		if (registered != null)
			registered.remove(field);
	}
}
