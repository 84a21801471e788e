/**
 * Callback that receives a Screen through handleEvent.
 */
public interface RepaintScheduler {
    void handleEvent(Screen screen);
}
