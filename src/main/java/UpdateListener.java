public interface UpdateListener {

    /**
     * Receives the changed value and its image. ListenerList swallows any exception thrown here.
     */
    public void onUpdate(String changedParam2,AppImage image);
	
}
