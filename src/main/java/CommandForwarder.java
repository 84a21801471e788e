import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Routes LCDUI command events to the owning screen's handleCommand.
 */
class CommandForwarder implements CommandListener {

	private final Screen owner;

	CommandForwarder(Screen owner) {
		this.owner = owner;
	}

	public void commandAction(Command command, Displayable displayable) {
		owner.handleCommand(command);
	}

}
