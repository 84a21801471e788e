import java.util.Hashtable;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.system.TrackwheelListener;

public class DisplayManager implements KeyListener, TrackwheelListener {
	
	/**
	 * Holds one manager per EventLocks key in a static table. Nothing shown ever removes an entry.
	 */
	public static Hashtable instances = new Hashtable();
	private CommandScreen currentScreen;
	private final EventLocks midlet;

	
	private DisplayManager ( EventLocks midlet) {
		this.midlet=midlet;
	}
	
	public static DisplayManager getInstance(EventLocks midlet) {
		DisplayManager d = (DisplayManager) instances.get(midlet);
		if(d==null) {
			d = new DisplayManager(midlet);
			instances.put(midlet, d);
		}
		return d;
	}
	

	/** Always returns 0. */
	public int getKeyState(int key) {
		return 0;
	}
	
	
	/** Gets the currently displayed screen.
	 */
	public CommandScreen getCurrentScreen() {
		return currentScreen;
	}
	
	/** Sets the display to be the indicated screen
	 * @param s the screen to be displayed
	 */	
	public void setCurrentScreen(CommandScreen s) {
		// A null screen is ignored and the current screen stays shown.
		if ( s == null )
			return;
		
		// Screens read the manager that shows them through StyleRegistry.
		StyleRegistry.displayManager = this;
		((NavigableScreen)s).showNotify();
		// The old screen is popped and the new one pushed under the application event lock, so no
		// UI event runs between the two steps.
		synchronized(Application.getEventLock()) {
		// The outgoing screen gets hideNotify and has shown cleared before it is popped. Only
		// the incoming screen ends up marked shown.
		if (currentScreen != null ) {
			((NavigableScreen)currentScreen).hideNotify();
			currentScreen.shown = false;
			midlet.popScreen(currentScreen);
		}
		this.currentScreen = s;
		midlet.pushScreen(s);
		s.shown = true;
		}
		
			
	}
	
	public void runLater(Runnable runnable) {
		midlet.invokeLater(runnable);
	}
	/** Always returns false.
	 * @param duration The vibration's length in milliseconds
	 * @return false
	 */	
	public boolean vibrate(int duration) {
		return false;
	}

	public boolean trackwheelClick(int status, int time) {
		return false;
	}

	public boolean trackwheelUnclick(int status, int time) {
		return false;
	}

	public boolean trackwheelRoll(int amount, int status, int time) {
		// Rolls reach the screen only while it is shown. Otherwise false lets the event pass
		// on.
		if(currentScreen!=null && currentScreen.isShown())
			return((NavigableScreen)currentScreen).trackwheelRoll(amount, status, time);
			
		System.out.println("Display - trackwheelRoll: aborting");
		return false;
	}

	/**
	 * @see net.rim.device.api.system.KeyListener#keyChar(char,int,int)
	 */
	public boolean keyChar(char key, int status, int time) {
		return false;
	}

	/**
	 * @see net.rim.device.api.system.KeyListener#keyDown(int,int)
	 */
	public boolean keyDown(int keyCode, int time) {
		System.out.println("keyDown: keyCode == "+keyCode);
		// Returning false while no screen is shown leaves the key unhandled. A non-Screen always consumes
		// it, and a Screen consumes it only when keyActive.
		if(currentScreen==null || !currentScreen.isShown()) return false;
		Screen screen=null;
		if(currentScreen instanceof Screen) screen = ((Screen)currentScreen);
		
		((NavigableScreen)currentScreen).beforeNavigate( keyCode);

		if(screen==null) return true;
		else return screen.keyActive;
	}

	public boolean keyUp(int keyCode, int time) {
		return false;
	}

	public boolean keyRepeat(int keyCode, int time) {
		// While the screen is shown, every repeat is treated as navigation and consumed.
		if(currentScreen==null || !currentScreen.isShown()) return false;
		((NavigableScreen)currentScreen).onNavigationKey(keyCode);
		return true;
	}

	/**
	 * @see net.rim.device.api.system.KeyListener#keyStatus(int,int)
	 */
	public boolean keyStatus(int keyCode, int time) {
		return false;
	}
	
}
