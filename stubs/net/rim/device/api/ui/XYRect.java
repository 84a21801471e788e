package net.rim.device.api.ui;

/*
 * Stand-in for the BlackBerry platform's XYRect, written for this project:
 * a rectangle by its top left corner and size.
 */
public class XYRect {

    public int x;
    public int y;
    public int width;
    public int height;

    public XYRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
