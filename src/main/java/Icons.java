import java.io.IOException;
import java.util.Hashtable;

/**
 * The icons of the buddy list, loaded from "/NAME.png" on first use. A name gives the same image
 * object every time, so rows can be told apart by reference.
 */
public class Icons {

    private static final Hashtable images = new Hashtable();

    /**
     * @return the image, or null when the resource cannot be read
     */
    public static synchronized AppImage get(String name) {
        AppImage image = (AppImage) images.get(name);
        if (image == null) {
            try {
                image = AppImage.loadResource("/" + name + ".png");
                images.put(name, image);
            } catch (IOException e) {
            }
        }
        return image;
    }
}
