/**
 * Callback that receives the command chosen on a given command screen.
 */
public interface ActionListener {
	public void onCommand(Command command, CommandScreen screen);
}
