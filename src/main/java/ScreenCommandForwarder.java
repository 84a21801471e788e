/**
 * Listener that hands commands to a screen's own dispatch.
 */
class ScreenCommandForwarder implements ActionListener {
    private final Screen screen;

    ScreenCommandForwarder(Screen screen) {
        this.screen = screen;
    }

    /**
     * The source screen s is ignored; every command goes to the wrapped screen's dispatch.
     */
    public void onCommand(Command command, CommandScreen s) {
        screen.dispatchCommand(command);
    }
}
