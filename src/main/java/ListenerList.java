/**
 * A class for storing multiple listeners. Used internally.
 *
 */
public class ListenerList
{
    public boolean cache;
    /**
     * Starts at 1 because the constructor fills slot 0. At most 5 listeners are kept; extra ones
     * are dropped without notice.
     */
    private int count = 1;
    private UpdateListener[] listeners = new UpdateListener[5];

    public ListenerList(UpdateListener listener, boolean cache) {
        listeners[0] = listener;
        this.cache = cache;
    }

    public void addListener(UpdateListener listener) {
        // If there is room for listener, add him. Otherwise ignore.
        if (count < 5) {
            listeners[count] = listener;
            count = count + 1;
        }
    }

    public void notifyListeners(String url,AppImage image) {
    	// Notify every registered listener
        for (int i=0; i<count; i++) {
            try {
                // An exception from one listener is swallowed so the rest are still notified.
                listeners[i].onUpdate(url,image);
            } catch (Exception e) {
                // Ignore failing listeners.
            }
        }
    }
}
