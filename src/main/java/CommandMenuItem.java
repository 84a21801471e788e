import net.rim.device.api.ui.MenuItem;

/**
 * Menu item that shows a command and, when chosen, runs it back through its screen's
 * dispatchCommand.
 */
class CommandMenuItem extends MenuItem {

    private final Command command;
    private final CommandScreen screen;

    CommandMenuItem(Command command, CommandScreen screen) {
        super(command.getLabel(), command.getPriority(), command.getPriority());
        this.command = command;
        this.screen = screen;
    }

    public void run() {
        screen.dispatchCommand(command);
    }
}
