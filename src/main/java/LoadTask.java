import java.io.IOException;
import java.util.TimerTask;

/**
 * Loads one image resource on the timer thread of StyleRegistry.requestImage and hands it to
 * StyleRegistry.deliverImage. An image that cannot be read is not delivered.
 */
public class LoadTask extends TimerTask {

    private final String url;

    public LoadTask(String url) {
        this.url = url;
    }

    public void run() {
        try {
            StyleRegistry.deliverImage(url, AppImage.loadResource(url));
        } catch (IOException e) {
        }
    }
}
