package net.rim.device.api.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.imageio.ImageIO;

import net.rim.device.api.system.Application;
import net.rim.device.api.system.Bitmap;
import net.rim.device.api.system.KeyListener;
import net.rim.device.api.system.TrackwheelListener;

/*
 * Stand-in for the BlackBerry platform's UiApplication, written for this project:
 * the stack of screens, the display (an offscreen image of the device's size
 * into which the screen on top is laid out and painted), and a console that
 * stands in for the device's menu, keys and trackwheel. Each console line
 * acts on the screen on top under the event lock:
 *   menu          lists the menu, one label a line
 *   menu LABEL    runs that menu item
 *   type TEXT     types each character of TEXT
 *   roll N        rolls the trackwheel by N (negative: up)
 *   click         clicks the trackwheel
 *   key CODE      presses the key with that keycode (below 65536: that key,
 *                 giving the character of the same number)
 *   shot FILE.png writes the display to FILE.png
 *   quit          ends the program
 */
public class UiApplication extends Application {

    private static UiApplication instance;

    private final Vector screens = new Vector();
    private final Bitmap display = new Bitmap(Graphics.getScreenWidth(), Graphics.getScreenHeight());

    private UiApplication() {
        instance = this;
    }

    /**
     * The application; made on first use.
     */
    public static UiApplication getUiApplication() {
        if (instance == null) {
            new UiApplication();
        }
        return instance;
    }

    /**
     * The screen on top, or null.
     */
    public Screen getActiveScreen() {
        return screens.isEmpty() ? null : (Screen) screens.lastElement();
    }

    /**
     * Puts the screen on top of the others.
     */
    public void pushScreen(Screen screen) {
        synchronized (getEventLock()) {
            Screen covered = getActiveScreen();
            screens.addElement(screen);
            if (covered != null) {
                covered.onObscured();
            }
            screen.layoutNeeded = true;
            screen.dirty = true;
            screen.onExposed();
        }
    }

    /**
     * Takes the screen off the stack; the one below it, if any, comes on top.
     */
    public void popScreen(Screen screen) {
        synchronized (getEventLock()) {
            boolean wasTop = screen == getActiveScreen();
            screens.removeElement(screen);
            Screen top = getActiveScreen();
            if (wasTop && top != null) {
                top.dirty = true;
                top.onExposed();
            }
        }
    }

    /**
     * Lays out and paints the screen on top if it changed.
     */
    protected void eventDone() {
        Screen top = getActiveScreen();
        if (top == null) {
            return;
        }
        // A paint may add fields or invalidate again, as the device's next events would: a few
        // passes let the screen settle.
        for (int pass = 0; pass < 3 && (top.layoutNeeded || top.dirty); pass++) {
            if (top.layoutNeeded) {
                top.layoutNeeded = false;
                top.sublayout(Graphics.getScreenWidth(), Graphics.getScreenHeight());
            }
            if (top.dirty) {
                top.dirty = false;
                Graphics graphics = new Graphics(display);
                top.paintBackground(graphics);
                top.paint(graphics);
            }
        }
    }

    /**
     * Reads console lines from standard input and answers each, until quit
     * (which ends the program) or the end of the input.
     */
    public void enterEventDispatcher() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String answer;
                try {
                    answer = execute(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = "error: " + e;
                }
                System.out.println(answer);
                if (line.trim().equals("quit")) {
                    System.exit(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs one console line under the event lock.
     *
     * @return what the line answers
     */
    public String execute(String line) {
        line = line.trim();
        int space = line.indexOf(' ');
        String command = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1);
        int time = (int) System.currentTimeMillis();
        synchronized (getEventLock()) {
            eventDone();
            Screen top = getActiveScreen();
            String answer = "ok";
            if (command.equals("quit")) {
                return "bye";
            } else if (command.equals("shot")) {
                try {
                    ImageIO.write(display.getImage(), "png", new File(arg));
                } catch (IOException e) {
                    return "error: " + e.getMessage();
                }
                return answer;
            } else if (top == null) {
                return "no screen";
            } else if (command.equals("menu") && arg.isEmpty()) {
                MenuItem[] items = top.getMenuItems();
                answer = "";
                for (int i = 0; i < items.length; i++) {
                    answer += (i > 0 ? "\n" : "") + items[i];
                }
            } else if (command.equals("menu")) {
                answer = "no such item";
                MenuItem[] items = top.getMenuItems();
                for (int i = 0; i < items.length; i++) {
                    if (arg.equals(items[i].toString())) {
                        items[i].run();
                        answer = "ok";
                        break;
                    }
                }
            } else if (command.equals("type")) {
                for (int i = 0; i < arg.length(); i++) {
                    keyChar(top, arg.charAt(i), time);
                }
            } else if (command.equals("roll")) {
                // Status 1: a plain up/down roll, as the program's screens read it.
                int amount = Integer.parseInt(arg);
                boolean used = false;
                for (int i = 0; i < trackwheelListeners.size() && !used; i++) {
                    used = ((TrackwheelListener) trackwheelListeners.elementAt(i)).trackwheelRoll(amount, 1, time);
                }
                if (!used) {
                    top.trackwheelRoll(amount, 1, time);
                }
            } else if (command.equals("click")) {
                boolean used = false;
                for (int i = 0; i < trackwheelListeners.size() && !used; i++) {
                    used = ((TrackwheelListener) trackwheelListeners.elementAt(i)).trackwheelClick(0, time);
                }
                if (!used) {
                    top.navigationClick(0, time);
                }
                used = false;
                for (int i = 0; i < trackwheelListeners.size() && !used; i++) {
                    used = ((TrackwheelListener) trackwheelListeners.elementAt(i)).trackwheelUnclick(0, time);
                }
                if (!used && top == getActiveScreen()) {
                    top.navigationUnclick(0, time);
                }
            } else if (command.equals("key")) {
                int keycode = Integer.parseInt(arg);
                // Negative codes are the program's own navigation codes and carry no character.
                if (keycode >= 0 && keycode < 0x10000) {
                    keycode = keycode << 16 | keycode;
                }
                boolean used = false;
                for (int i = 0; i < keyListeners.size() && !used; i++) {
                    used = ((KeyListener) keyListeners.elementAt(i)).keyDown(keycode, time);
                }
                if (!used) {
                    top.keyDown(keycode, time);
                }
                if (keycode > 0 && Keypad.map(keycode) != 0 && top == getActiveScreen()) {
                    keyChar(top, Keypad.map(keycode), time);
                }
            } else {
                answer = "unknown command";
            }
            eventDone();
            return answer;
        }
    }

    private void keyChar(Screen top, char key, int time) {
        for (int i = 0; i < keyListeners.size(); i++) {
            if (((KeyListener) keyListeners.elementAt(i)).keyChar(key, 0, time)) {
                return;
            }
        }
        top.keyChar(key, 0, time);
    }
}
