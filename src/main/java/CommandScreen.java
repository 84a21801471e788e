import java.util.Enumeration;
import java.util.Hashtable;

import net.rim.device.api.ui.MenuItem;
import net.rim.device.api.ui.container.MainScreen;

/**
 * A main screen that shows commands as menu items, forwards them to a
 * listener and runs a close command when the screen is closed.
 */
public abstract class CommandScreen extends MainScreen {

    /**
     * Kept so that getTitle can return the title.
     */
    private String title;
    private ActionListener commandListener;
    protected boolean shown;
    private Hashtable commandItems;
    private Command closeCommand;
    private boolean closing;

    /**
     * Returns the title of the screen
     *
     * @return the title of the screen
     */
    public String getTitle() {
        return title;
    }

    /**
     * Changes the title of the screen
     *
     * @param title the new title for the screen
     */
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    /**
     * Returns whether the screen is the one the display manager shows.
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * Adds the command to this screen's collection of commands
     *
     * @param command the command to add
     */
    public void addCommand(Command command) {
        if (commandItems == null) {
            commandItems = new Hashtable();
        }
        // As in MIDP, a command already on the screen is not added again.
        if (commandItems.containsKey(command)) {
            return;
        }

        CommandMenuItem commandItem = new CommandMenuItem(command, this);
        // Menu items are keyed by command, so removeCommand can find the item to take off the
        // menu.
        commandItems.put(command, commandItem);
        addMenuItem(commandItem);

        updateCloseCommand(command);
    }

    /**
     * With a close command set, closing dispatches that command instead and keeps the screen open.
     * The closing flag sends a nested onClose, made while the command runs, straight to super.
     */
    public boolean onClose() {
        if (!closing) {
            if (closeCommand != null) {
                closing = true;
                dispatchCommand(closeCommand);
                closing = false;
                return false;
            }
        }

        return super.onClose();
    }

    /**
     * Removes a command previously added to the collection
     *
     * @param command
     */
    public void removeCommand(Command command) {
        if (commandItems != null) {
            MenuItem mi = (MenuItem) commandItems.remove(command);
            if (command == closeCommand) {
                closeCommand = null;

                // Check for a close command, by enumerating commands and finding one that matches
                for (Enumeration e = commandItems.keys(); e.hasMoreElements();) {
                    updateCloseCommand((Command) e.nextElement());
                }
            }

            if (mi != null) {
                removeMenuItem(mi);
            }
        }
    }

    private void updateCloseCommand(final Command command) {

        int type = command.getKind();
        // Only kinds 2, 7 and 3 can close; the lowest priority value wins, and a tie keeps the
        // current command.
        if (type == 2
                || type == 7
                || type == 3) {

            if (closeCommand == null
                    || closeCommand.getPriority() > command.getPriority()) {
                closeCommand = command;
            }
        }
    }

    /**
     * Sets the listener for all commands registered with this screen
     *
     * @param listener
     */
    public void setCommandListener(ActionListener listener) {
        this.commandListener = listener;
    }

    /**
     * Passes the command to the listener, if one is set.
     *
     * @param command the command to dispatch
     * @return true if a listener received the command
     */
    protected boolean dispatchCommand(Command command) {
        // Without a listener, commands are dropped and false is returned.
        if (commandListener == null) {
            return false;
        }
        commandListener.onCommand(command, this);
        return true;
    }
}
