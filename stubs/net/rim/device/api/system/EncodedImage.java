package net.rim.device.api.system;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/*
 * Stand-in for the BlackBerry platform's EncodedImage, written for this project:
 * image file bytes (PNG, GIF, JPEG) decoded with javax.imageio.
 */
public class EncodedImage {

    private final BufferedImage image;

    private EncodedImage(BufferedImage image) {
        this.image = image;
    }

    /**
     * Decodes length bytes of data from offset.
     *
     * @throws IllegalArgumentException if the bytes are no image
     */
    public static EncodedImage createEncodedImage(byte[] data, int offset, int length) {
        BufferedImage decoded;
        try {
            decoded = ImageIO.read(new ByteArrayInputStream(data, offset, length));
        } catch (IOException e) {
            decoded = null;
        }
        if (decoded == null) {
            throw new IllegalArgumentException("not an image");
        }
        return new EncodedImage(decoded);
    }

    /**
     * Returns the decoded pixels as a new Bitmap.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = new Bitmap(image.getWidth(), image.getHeight());
        bitmap.getImage().createGraphics().drawImage(image, 0, 0, null);
        return bitmap;
    }
}
