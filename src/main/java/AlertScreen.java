/*
 * Shows a timed or command-driven message screen built from optional text and image, and returns
 * to the screen that was current when it appeared. showNotify records the show time and the return
 * screen, and renderFrame compares frame time against that show time to dismiss the alert. Both
 * timeout dismissal and command dismissal go through onCommand, which restores the return screen
 * once. A default dismiss command stays attached only while no other command is present, with
 * addCommand and removeCommand keeping a count.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public class AlertScreen extends Screen implements ActionListener {

    /**
     * Shared by every alert; the constructor may replace it when the localized OK label changes.
     */
    public static Command dismissCommand = StyleRegistry.okCommand;
    private int timeout = Alert.FOREVER;
    private long shownAt;
    private IconItem body;
    private Gauge indicator;
    protected CommandScreen returnScreen;
    private int commandCount;

    public AlertScreen(String title, String alertText, AppImage alertImage, AlertType alertType) {
        this(title, alertText, alertImage, alertType, StyleRegistry.DEFAULT);
    }

    public AlertScreen(String title, String alertText, AppImage alertImage, AlertType alertType, Style settings) {
        super(title, settings, true);
        if (alertText != null || alertImage != null) {
            setContent(alertText, alertImage, null);
        }
        String okLabel = Resources.getString(36);
        // The labels are compared by reference, so an equal but distinct string object also builds
        // a new shared OK command.
        if (okLabel != StyleRegistry.okCommand.getLabel()) {
            StyleRegistry.okCommand = new Command(okLabel, 4, 2);
            dismissCommand = StyleRegistry.okCommand;
        }
        // The super methods are called directly to bypass this class's overrides, which would
        // otherwise remove the command again and change commandCount.
        super.addCommand(dismissCommand);
        super.setCommandListener(this);
    }

    /**
     * The default dismiss command is dropped as soon as any command is added, and a second command
     * turns off the timeout (Alert.FOREVER means none).
     */
    public void addCommand(Command cmd) {
        // A removeCommand call that brings commandCount back to zero re-adds the default command.
        super.removeCommand(dismissCommand);
        super.addCommand(cmd);
        commandCount++;
        if (commandCount > 1) {
            timeout = Alert.FOREVER;
        }
    }

    public void removeCommand(Command cmd) {
        super.removeCommand(cmd);
        commandCount--;
        if (commandCount == 0) {
            super.addCommand(dismissCommand);
        }
    }

    /**
     * A null listener restores the alert itself as listener, so commands still dismiss it.
     */
    public void setCommandListener(ActionListener l) {
        if (l == null)
            super.setCommandListener(this);
        else
            super.setCommandListener(l);
    }

    private void setContent(String alertText, AppImage alertImage, Style settings) {
        if (settings == null)
            body = new IconItem(alertText, alertImage);
        else
            body = new IconItem(alertText, alertImage, settings);
        // Setting focusable to 0 keeps the message out of focus traversal.
        body.focusable = 0;
        content.appendWidget(body);
    }

    /**
     * A later addCommand call that brings the count to two or more resets this to Alert.FOREVER.
     */
    public void setTimeout(int time) {
        timeout = time;
    }

    protected String getDefaultStyleName() {
        return "alert";
    }

    public void renderFrame(long time, Bounds changeSet) {
        super.renderFrame(time, changeSet);
        if (body != null) {
            body.paintFields(time, changeSet);
        }
        if (indicator != null) {
            indicator.paintFields(time, changeSet);
        }
        // For example, with shownAt at 1000 and a timeout of 3000, a frame at time 4001 dismisses
        // the alert; the time is checked again on every frame.
        if (timeout != Alert.FOREVER) {
            if (time - shownAt > timeout) {
                this.onCommand(dismissCommand, this);
            }
        }
    }

    public void onCommand(Command c, CommandScreen d) {
        // returnScreen is cleared before switching, so a timeout that fires again on later frames
        // does nothing.
        if (returnScreen == null) {
            return;
        }
        CommandScreen backupScreen = returnScreen;
        returnScreen = null;
        StyleRegistry.displayManager.setCurrentScreen(backupScreen);
    }

    public void showNotify() {
        shownAt = System.currentTimeMillis();
        // The first screen seen that is not this alert is kept as the return target, and is not
        // overwritten until a dismissal clears it.
        if (returnScreen == null) {
            CommandScreen current = StyleRegistry.displayManager.getCurrentScreen();
            if (current != this && current != null) {
                returnScreen = current;
            }
        }
        super.showNotify();
    }

    public void setTheme(Style style) {
        super.setTheme(style);
    }
}
