/*
 * Turns each LCDUI command event into the application's own Command type, copying label, priority
 * and command type, and hands it to the screen it was built for.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Routes LCDUI command events to the owning screen's dispatchCommand.
 */
class CommandForwarder implements CommandListener {

	private final Screen owner;

	CommandForwarder(Screen owner) {
		this.owner = owner;
	}

	public void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		// A new Command object is built for every event, so it is never the same object as a
		// command stored elsewhere.
		owner.dispatchCommand(new Command(command.getLabel(), command.getPriority(), command.getCommandType()));
	}

}
