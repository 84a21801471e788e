package net.rim.device.api.system;

/*
 * Stand-in for the BlackBerry platform's TrackwheelListener, written for this project:
 * an application-wide listener that sees trackwheel events before the screen on top.
 * Each method returns true when it consumed the event.
 */
public interface TrackwheelListener {

    boolean trackwheelClick(int status, int time);

    boolean trackwheelUnclick(int status, int time);

    boolean trackwheelRoll(int amount, int status, int time);
}
