/**
 * Receives the commands of a widget together with the widget they were run on.
 */
public interface ActionListener2 {
	public void commandAction(Command command, Widget item);
}
