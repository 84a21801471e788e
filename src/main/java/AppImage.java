import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.rim.device.api.system.Bitmap;
import net.rim.device.api.system.EncodedImage;
import net.rim.device.api.ui.Graphics;

/**
 * The Image class holds graphical information displayed on the screen,
 * backed by a RIM Bitmap.
 */

public class AppImage {
    /**
     * Created on first getGraphics call, one per image, and draws into this image's bitmap.
     */
    private GraphicsContext graphics;
    protected Bitmap bitmap;
    
    private AppImage(Bitmap data) {
        bitmap = data;
    }

    /**
     * Creates an empty, rectangular image of the given size.
     *
     * @precondition width and height are legal dimension values
     *               (at least one pixel)
     * @postcondition image is created and ready to draw into
     */
    public static AppImage createBlank(int width, int height) {
        return new AppImage(new Bitmap(width, height));
    }

    /**
     * Loads a static Image from a file stored in the distribution jar file.
     *
     * @param path    the path of the image
     * @return        a new Image object
     * @throws java.io.IOException    if the file cannot be read
     *
     * @precondition file is resident in jar
     * @postcondition Loaded image returned
     */
    public static AppImage loadResource(String path) throws IOException {
        // Open the input stream.

        InputStream inputStream = AppImage.class.getResourceAsStream(path);
        // getResourceAsStream returns null for a missing resource, which is turned into an
        // IOException here.
        if (inputStream == null) {
            throw new IOException("Unable to load [" + path +
                                  "]: resource does not exist.");
        }

        try {
            return read(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Decode an image from an array of bytes.
     * @param data    byte data for an image
     * @param offset  offset in image where image data starts
     * @param length  length of image data in bytes
     * @return        a new Image object
     *
     * @precondition file is non-null image data
     * @postcondition Loaded image returned
     */
    public static AppImage decode(byte[] data, int offset, int length) {
    	
    	// EncodedImage decodes the bytes; the AppImage wraps the resulting Bitmap.
        return new AppImage(EncodedImage.createEncodedImage(data, offset, length).getBitmap());
    }

    /**
     * Return the off-screen graphics context associated with this image,
     * creating it on first use.
     */
    public GraphicsContext getGraphics() {
        // Created lazily; later calls return the same context.
        if (graphics == null) {
            graphics = new GraphicsContext();
            graphics.graphics = new Graphics(bitmap);
        }
        return graphics;
    }
  
    /**
     * Return width of this image.
     */
    public int getWidth() {
        return bitmap.getWidth();
    }

    /**
     * Return height of this image.
     */
    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Reads a byte array containing an image from a given
     * InputStream, converts it into an image and returns it
     *
     * @param    inputStream  An InputStream object that contains the
     *           byte array representing an image
     * @return   an Image representation of the given byte array
     *
     * @precondition inputStream is not null
     * @postcondition Returned image objects
     */
    public static AppImage read(InputStream inputStream) throws IOException {
        // Read the image in a byte array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read returns -1, then decodes the whole buffer at once.
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        byte[] imageData = out.toByteArray();

        // Create the image.
        return decode(imageData, 0, imageData.length);
    }
    
    public void getRgb(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
      // Copies ARGB pixels into rgbData starting at offset, with scanlength as the row stride.
      bitmap.getARGB(rgbData,offset,scanlength,x,y,width,height);
    }
}
