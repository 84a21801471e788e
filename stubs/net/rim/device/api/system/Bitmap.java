package net.rim.device.api.system;

import java.awt.image.BufferedImage;

/*
 * Stand-in for the BlackBerry platform's Bitmap, written for this project:
 * a block of ARGB pixels held in a java.awt BufferedImage.
 */
public class Bitmap {

    private final BufferedImage image;

    public Bitmap(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * The pixels behind this bitmap; the stand-in's Graphics draws into them.
     */
    public BufferedImage getImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /**
     * Copies the ARGB pixels of the given area into data, row after row,
     * starting at offset and scanLength entries apart.
     */
    public void getARGB(int[] data, int offset, int scanLength, int x, int y, int width, int height) {
        image.getRGB(x, y, width, height, data, offset, scanLength);
    }
}
