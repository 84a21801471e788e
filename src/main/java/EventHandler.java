/**
 * Callback that receives the Widget an event came from.
 */
public interface EventHandler {

    public void handle(Widget source);

}
