import javax.microedition.midlet.MIDlet;

import net.rim.device.api.system.Application;
import net.rim.device.api.ui.UiApplication;

/**
 * The midlet that puts the program's screens on the device's application: screens are pushed
 * and popped there, and its event lock guards every change to them.
 */
public abstract class EventLocks extends MIDlet {

	private final UiApplication application = UiApplication.getUiApplication();

	protected EventLocks() {
		// The display manager hears the device's keys and trackwheel before the screen on top.
		DisplayManager display = DisplayManager.getInstance(this);
		application.addKeyListener(display);
		application.addTrackwheelListener(display);
	}

	/**
	 * Runs the device's event loop (its keys, trackwheel and menu) once the first screen shows.
	 */
	protected void enterEventDispatcher() {
		new Thread(application::enterEventDispatcher).start();
	}

	public static Object getEventLock() {
		return Application.getEventLock();
	}

	public void pushScreen(CommandScreen screen) {
		application.pushScreen(screen);
	}

	public void popScreen(CommandScreen screen) {
		application.popScreen(screen);
	}

	public void invokeLater(Runnable runnable) {
		application.invokeLater(runnable);
	}

	/**
	 * Ends the program.
	 */
	public void exitApp() {
		notifyDestroyed();
	}
}
