import java.io.IOException;
import java.util.Hashtable;

/**
 * The icons of the buddy list, loaded from "/NAME.png" on first use into the image cache that the
 * styles load their icons through. A name gives the same image object every time, so rows can be
 * told apart by reference.
 */
public class Icons {

    /**
     * @return the image, or null when the resource cannot be read
     */
    public static synchronized AppImage get(String name) {
        String url = "/" + name + ".png";
        if (StyleRegistry.cache == null) {
            StyleRegistry.cache = new Hashtable();
        }
        AppImage image = (AppImage) StyleRegistry.cache.get(url);
        if (image == null) {
            try {
                image = AppImage.loadResource(url);
                StyleRegistry.cache.put(url, image);
            } catch (IOException e) {
            }
        }
        return image;
    }
}
