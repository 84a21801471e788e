/*
 * Renders a single-line text field inside a form, but delegates general editing to a full-screen
 * LCDUI TextBox. The TextBox is built on the first non-navigation key and synchronised by setText.
 * In numeric mode, digits and deletion are applied directly without opening the TextBox. For
 * password fields, secretText holds the real text and value holds asterisks of the same length for
 * painting. commandAction copies the edited text back and then returns the display to the owner.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextFieldItem extends Item implements CommandListener {

    public static Command submitCommand = new Command(Strings.get(30), 3, 8);
    private int maxSize;
    private int constraints;
    private char maskChar = '|';
    protected char separatorChar = '|';
    protected boolean cursorOn;
    private long lastBlinkTime;
    protected String title;
    private String secretText;
    private boolean secret;
    private boolean numericMode;
    protected char altSeparatorChar = ';';
    private TextBox textBox;
    long lastKeyTime = -1L;
    protected boolean cursorBlinks = true;
    protected boolean uneditable;
    private boolean autoScroll = true;
    private boolean wrapText = false;
    private boolean keyConsumed;

    public TextFieldItem(String title, String value, int size, int constraints) {
        this(title, value, size, constraints, null);
    }

    public TextFieldItem(String title, String value, int size, int constraints, Settings settings) {
        super(title, null, 3, settings);
        this.constraints = constraints;
        maxSize = size;
        if (title != null) {
            this.title = title;
        } else {
            this.title = "Input";
        }
        // Bit 0x10000 is TextField.PASSWORD. Numeric mode requires bit 2 without both bits of 5,
        // so constraint 2 or 3 qualifies.
        if ((constraints & 0x10000) == 65536) {
            secret = true;
        }
        if ((constraints & 2) == 2 && (constraints & 5) != 5) {
            numericMode = true;
        }
        // setText runs after secret is decided, so the initial value is masked if needed.
        setConstraints(constraints);
        setText(value);
    }

    private void createTextBox() {
        // The TextBox receives the real text, never the asterisks.
        String s = secret ? secretText : this.value;
        textBox = new TextBox(title, s, maxSize, constraints);
        textBox.addCommand(AppUi.okCommand);
        // An uneditable field's box has only OK, which returns without copying text back.
        if (!uneditable) {
            textBox.addCommand(AppUi.cancelCommand);
        }
        textBox.setCommandListener(this);
    }

    /**
     * Returns the real text for secret fields and "" instead of null.
     */
    public String getText() {
        if (secret) {
            if (secretText == null)
                return "";
            return secretText;
        } else {
            if (value == null)
                return "";
            return value;
        }
    }

    /**
     * The TextBox gets the unmasked text before masking. For a secret field, "abc" is stored in
     * secretText and "***" becomes the value.
     */
    public void setText(String s) {
        if (textBox != null) {
            textBox.setString(s);
        }
        if (secret) {
            secretText = s;
            if (s != null) {
                int len = s.length();
                StringBuffer sb = new StringBuffer(len);
                for (int i = 0; i < len; i++) {
                    sb.append('*');
                }
                s = sb.toString();
            }
        }
        setValue(s);
    }

    public int setMaxSize(int size) {
        // A size below the current length, or below 1, is rejected. With a TextBox open, the
        // stored size is whatever the box accepted.
        if (value != null && size < value.length() || size < 1) {
            throw new IllegalArgumentException();
        }
        if (textBox != null) {
            maxSize = textBox.setMaxSize(size);
            return maxSize;
        } else {
            maxSize = size;
            return size;
        }
    }

    /**
     * For secret fields this is the masked length, which equals the real length.
     */
    public int getSize() {
        if (value == null) {
            return 0;
        } else {
            return value.length();
        }
    }

    public void onLengthChanged(int newLength) {
    }

    public void setConstraints(int c) {
        constraints = c;
        int cv = (c & 0xFFFF);
        // Bit 0x20000 is TextField.UNEDITABLE.
        uneditable = (c & 0x20000) == 131072;
        traversable = uneditable;
        if (textBox != null) {
            textBox.setConstraints(c);
        }
    }

    public void paintCaret(int x, int y, int left, int right, Graphics g) {
        super.paintCaret(x, y, left, right, g);
        if (uneditable || !focused) {
            return;
        }
        if (cursorOn && focused) {
            g.setColor(caretColor);
            int cur;
            // Centred text puts the caret after the middle of the text: left 0, right 100 and
            // prefWidth 40 give 50 + 20 + 2 = 72. Mirrored text uses the right edge, and otherwise
            // the caret sits 2 pixels after the text.
            if (centered) {
                cur = left + ((right - left) >> 1) + (prefWidth >> 1) + 2;
            } else if (mirrored) {
                cur = right;
            } else {
                cur = x + prefWidth + 2;
            }
            g.drawLine(cur, y, cur, y + getFontHeight());
        }
    }

    protected void layoutItem(int containerW, int containerH) {
        owner = getOwner();
        super.layoutItem(containerW, containerH);
        if (font == null) {
            font = Font.getDefaultFont();
        }
        // Height is raised to minHeight, or else to the font height. With min 10 and font 14, pref
        // 8 becomes 10 and pref 12 becomes 14.
        if (prefWidth < minWidth) {
            prefWidth = minWidth;
        }
        if (prefHeight < minHeight) {
            prefHeight = minHeight;
        } else if (prefHeight < getFontHeight()) {
            prefHeight = getFontHeight();
        }
    }

    protected String getTypeName() {
        return "textfield";
    }

    public void applyStyle(Settings style) {
        super.applyStyle(style);
        if (font == null) {
            font = Font.getDefaultFont();
        }
    }

    public void updateState(long currentTime, Bounds changeSet) {
        super.updateState(currentTime, changeSet);
    }

    /**
     * The cursor toggles once more than 500 ms have passed, and true tells the caller a repaint is
     * needed.
     */
    public boolean tickCursor() {
        if (!focused) {
            return false;
        }
        long curTime = System.currentTimeMillis();
        if (!cursorBlinks || uneditable) {
            return false;
        }
        if (curTime - lastBlinkTime > 500L) {
            lastBlinkTime = curTime;
            cursorOn = !cursorOn;
            return true;
        }
        return false;
    }

    protected boolean handleKey(int code, int action) {
        keyConsumed = false;
        // Navigation and fire actions not coming from number keys 2, 8, 4, 6 or 5, and keys the
        // owner handles, are left to the container.
        if ((action == 1 && code != 50) ||
                (action == 6 && code != 56) ||
                (action == 2 && code != 52) ||
                (action == 5 && code != 54) ||
                (action == 8 && code != 53) ||
                (owner.handlesKey(code, action))) {
            return false;
        }
        String curValue = secret ? secretText : value;
        if (numericMode) {
            // The length is taken from value, whose masked form has the real text's length.
            int len = value == null ? 0 : value.length();
            if (code >= '0' && code <= '9') {
                // Digits past maxSize are swallowed without change.
                if (len >= maxSize) {
                    keyConsumed = true;
                    return true;
                }
                // code - '0' is an int, so key '7' appends the text "7".
                setText("" + (curValue == null ? "" : curValue) + (code - '0'));
                notifyStateChanged();
                keyConsumed = true;
                return true;
            } else if (len > 0 && (code == -8 || action == 2)) {
                setText(curValue.substring(0, len - 1));
                notifyStateChanged();
                keyConsumed = true;
                return true;
            }
            return false;
        }
        // Control codes below 32, other than -8 and 8, are passed on unless the owner takes them;
        // any other key opens the TextBox.
        if (code < 32 && code != -8 && code != 8 && !getOwner().handlesChar(code, action)) {
            return false;
        }
        showTextBox();
        return true;
    }

    private void showTextBox() {
        if (textBox == null) {
            createTextBox();
        }
        // The screen to return to is the shared owner when set, else the owner already known, else
        // a fresh lookup.
        if (AppUi.sharedOwner != null) {
            owner = AppUi.sharedOwner;
        } else if (owner == null) {
            owner = getOwner();
        }
        AppUi.setCurrent(AppUi.display, textBox);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == AppUi.cancelCommand) {
            // Cancel restores the box from the kept text, unmasked for a secret field as in
            // createTextBox.
            textBox.setString(secret ? secretText : value);
        } else if (!uneditable) {
            setText(textBox.getString());
            onLengthChanged(getSize());
            notifyStateChanged();
        }
        // The display returns to the owner after every command, whether it was OK or cancel.
        AppUi.setCurrent(AppUi.display, owner);
    }

    protected Settings resolveStyle(Settings parent, int flags) {
        return super.resolveStyle(parent, flags);
    }

    protected void refreshLayout() {
        super.refreshLayout();
    }
}
