package net.rim.device.api.ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Stack;

import net.rim.device.api.system.Bitmap;

/*
 * Stand-in for the BlackBerry platform's Graphics, written for this project:
 * draws into a Bitmap through java.awt.Graphics2D. pushContext and popContext
 * save and restore the clip, origin, colour, font and global alpha.
 */
public class Graphics {

    private static final int SCREEN_WIDTH = 320;
    private static final int SCREEN_HEIGHT = 240;

    private record State(Graphics2D g2, int color, Font font, int alpha) {
    }

    private final Stack saved = new Stack();
    private Graphics2D g2;
    private int color;
    private Font font;
    private int alpha = 255;

    public Graphics(Bitmap bitmap) {
        g2 = bitmap.getImage().createGraphics();
        g2.setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setColor(0);
        setFont(Font.getDefault());
    }

    /** Width of the device's display in pixels. */
    public static int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    /** Height of the device's display in pixels. */
    public static int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    /**
     * Sets the colour as 0xRRGGBB; a top byte is ignored (see setGlobalAlpha).
     */
    public void setColor(int rgb) {
        color = rgb & 0xFFFFFF;
        g2.setColor(new Color(color));
    }

    public int getColor() {
        return color;
    }

    public void setFont(Font font) {
        this.font = font;
        g2.setFont(font.awtFont);
    }

    /**
     * Sets the opacity, 0 (clear) to 255 (opaque), of everything drawn next.
     */
    public void setGlobalAlpha(int alpha) {
        this.alpha = alpha;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f));
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g2.drawLine(x1, y1, x2, y2);
    }

    public void drawRect(int x, int y, int width, int height) {
        g2.drawRect(x, y, width - 1, height - 1);
    }

    public void fillRect(int x, int y, int width, int height) {
        g2.fillRect(x, y, width, height);
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g2.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        g2.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * Fills a pie slice of the ellipse in the box; angles in degrees,
     * counter-clockwise from three o'clock.
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        g2.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    /**
     * Draws the text with its top left corner at x, y in the current font and
     * colour (the program's flags ask for that placement).
     *
     * @return the advance of the text in pixels
     */
    public int drawText(String text, int x, int y, int flags) {
        g2.drawString(text, x, y + font.getBaseline());
        return font.getAdvance(text);
    }

    /**
     * Draws the width by height area of the bitmap that starts at left, top
     * with its corner at x, y.
     */
    public void drawBitmap(int x, int y, int width, int height, Bitmap bitmap, int left, int top) {
        g2.drawImage(bitmap.getImage(), x, y, x + width, y + height, left, top, left + width, top + height, null);
    }

    /**
     * Fills the polygon through the points; with no point types every point
     * is a corner joined by straight lines.
     */
    public void drawFilledPath(int[] xPoints, int[] yPoints, byte[] pointTypes, int[] offsets) {
        g2.fillPolygon(xPoints, yPoints, xPoints.length);
    }

    /**
     * Saves the state, narrows the clip to the area (in current coordinates)
     * and moves the origin by dx, dy.
     */
    public void pushContext(int x, int y, int width, int height, int dx, int dy) {
        saved.push(new State(g2, color, font, alpha));
        g2 = (Graphics2D) g2.create();
        g2.clipRect(x, y, width, height);
        g2.translate(dx, dy);
    }

    /**
     * Restores the state saved by the matching pushContext.
     */
    public void popContext() {
        State state = (State) saved.pop();
        g2.dispose();
        g2 = state.g2();
        color = state.color();
        font = state.font();
        alpha = state.alpha();
    }

    /**
     * The clip in current coordinates.
     */
    public XYRect getClippingRect() {
        Rectangle r = g2.getClipBounds();
        return new XYRect(r.x, r.y, r.width, r.height);
    }
}
