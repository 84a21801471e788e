package net.rim.device.api.system;

/*
 * Stand-in for the BlackBerry platform's KeyListener, written for this project:
 * an application-wide listener that sees key events before the screen on top.
 * Each method returns true when it consumed the event.
 */
public interface KeyListener {

    boolean keyChar(char key, int status, int time);

    boolean keyDown(int keycode, int time);

    boolean keyUp(int keycode, int time);

    boolean keyRepeat(int keycode, int time);

    boolean keyStatus(int keycode, int time);
}
