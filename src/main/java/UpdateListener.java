/**
 * Callback that ListenerList.notifyListeners invokes with a URL and its image.
 */
public interface UpdateListener {

    public void onUpdate(String url,AppImage image);
	
}
