/**
 * Handles the buddy list's commands, calling the midlet's method for each.
 */
public class BuddyListListener implements ActionListener {

	private final HelloMidlet midlet;

	public BuddyListListener(HelloMidlet midlet) {
		this.midlet = midlet;
	}

	public void onCommand(Command command, CommandScreen screen) {
		// The list's select key dispatches the list style command, which is Send IM.
		if (command == midlet.sendImCmd) {
			midlet.getBuddyList().selectBuddy();
		} else if (command == midlet.getInfoCmd) {
			midlet.getInfoForSelected();
		} else if (command == midlet.settingsCmd) {
			midlet.showSettings();
		} else if (command == midlet.signOffCmd) {
			midlet.onSignOff(true);
		} else if (command == midlet.setAwayCmd) {
			midlet.setAwayMode(true);
		} else if (command == midlet.notAwayCmd) {
			midlet.setAwayMode(false);
		} else if (command == midlet.removeBuddyCmd) {
			midlet.removeBuddy();
		} else if (command == midlet.addBuddyCmd) {
			midlet.showAddBuddy();
		}
	}
}
