import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class AlertScreen extends Screen implements CommandListener {

    public static Command dismissCommand = AppUi.okCommand;
    private int timeout = -2;
    private long shownAt;
    private AlertBody body;
    private FontSizeGauge indicator;
    protected Displayable returnScreen;
    private int commandCount;

    public AlertScreen(String title, String alertText, Image alertImage, AlertType alertType) {
        this(title, alertText, alertImage, alertType, AppUi.defaultSettings);
    }

    /**
     * Pop-up screen that returns to whatever was displayed before it when dismissed, by command or
     * by timeout.
     */
    public AlertScreen(String title, String alertText, Image alertImage, AlertType alertType, Settings settings) {
        super(title, settings, true);
        if (alertText != null || alertImage != null) {
            setContent(alertText, alertImage, null);
        }
        String okLabel = Strings.get(36);
        // Reference comparison: the shared OK command is rebuilt whenever the localized label
        // object differs, and the dismiss command follows it.
        if (okLabel != AppUi.okCommand.getLabel()) {
            AppUi.okCommand = new Command(okLabel, 4, 2);
            dismissCommand = AppUi.okCommand;
        }
        addCommand(dismissCommand);
        super.setCommandListener(this);
    }

    /**
     * The default dismiss command is dropped as soon as any command is added, and a second command
     * turns off the timeout (-2 means none).
     */
    public void addCommand(Command cmd) {
        super.removeCommand(dismissCommand);
        super.addCommand(cmd);
        commandCount++;
        if (commandCount > 1) {
            timeout = -2;
        }
    }

    /**
     * When the last added command is removed the dismiss command comes back, so the alert can
     * always be closed.
     */
    public void removeCommand(Command cmd) {
        super.removeCommand(cmd);
        commandCount--;
        if (commandCount == 0) {
            super.addCommand(dismissCommand);
        }
    }

    public void setCommandListener(CommandListener l) {
        if (l == null)
            super.setCommandListener(this);
        else
            super.setCommandListener(l);
    }

    private void setContent(String alertText, Image alertImage, Settings settings) {
        if (settings == null)
            body = new AlertBody(alertText, alertImage);
        else
            body = new AlertBody(alertText, alertImage, settings);
        body.focusable = 0;
        currentContainer.addItem(body);
    }

    public void setTimeout(int time) {
        timeout = time;
    }

    protected String getTypeName() {
        return "alert";
    }

    public void updateState(long time, Bounds changeSet) {
        super.updateState(time, changeSet);
        if (body != null) {
            body.updateState(time, changeSet);
        }
        if (indicator != null) {
            indicator.updateState(time, changeSet);
        }
        if (timeout != -2) {
            // Timeout is measured from the last showNotify; it can fire on every update, but only
            // the first closes since returnScreen is cleared.
            if (time - shownAt > timeout) {
                this.commandAction(dismissCommand, this);
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (returnScreen == null) {
            return;
        }
        // returnScreen is cleared before switching so a repeated dismiss is a no-op.
        Displayable backupScreen = returnScreen;
        returnScreen = null;
        AppUi.setCurrent(AppUi.display, backupScreen);
    }

    public void showNotify() {
        shownAt = System.currentTimeMillis();
        if (returnScreen == null) {
            // Records the previous screen only once and never itself, so re-showing the alert does
            // not overwrite where to return.
            Displayable current = AppUi.display.getCurrent();
            if (current != this && current != null) {
                returnScreen = current;
            }
        }
        super.showNotify();
    }

    public void applyStyle(Settings style) {
        super.applyStyle(style);
    }
}
