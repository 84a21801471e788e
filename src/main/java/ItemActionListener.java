/**
 * Receives the commands of a widget together with the widget they were run on.
 */
public interface ItemActionListener {
	public void commandAction(Command command, Widget item);
}
