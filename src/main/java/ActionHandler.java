/**
 * The actionHandler class used to handle Sending a message
 */
class ActionHandler implements ItemActionListener {

	BuddyEntry owner;
	
	public ActionHandler(BuddyEntry owner) {
		this.owner = owner;
	}

	public void commandAction(Command cmd, Widget item) {
		// Only the owner's sendCommand sends a message. All other commands are ignored.
		if(cmd==owner.sendCommand) {
			owner.sendMessage();
		}
	}
}
