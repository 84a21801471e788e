package net.rim.device.api.ui.component;

import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;

/*
 * Stand-in for the BlackBerry platform's EditField, written for this project:
 * a one-line field of editable text after a label. Typed characters go in at
 * the cursor; backspace takes out the one before it.
 */
public class EditField extends Field {

    private final String label;
    private final int maxNumChars;
    private final StringBuffer text = new StringBuffer();
    private int cursor;
    boolean masked;

    public EditField(String label, String text, int maxNumChars, long style) {
        super(style);
        this.label = label;
        this.maxNumChars = maxNumChars;
        setText(text);
    }

    public String getText() {
        return text.toString();
    }

    /**
     * Replaces the text and puts the cursor after it.
     */
    public void setText(String text) {
        this.text.setLength(0);
        this.text.append(text);
        cursor = text.length();
        invalidate();
    }

    public int getCursorPosition() {
        return cursor;
    }

    protected void layout(int width, int height) {
        setExtent(width, Math.min(height, getFont().getHeight()));
    }

    /**
     * Paints label and text in the graphics' colour, with a cursor line while
     * the field has the focus.
     */
    protected void paint(Graphics graphics) {
        String shown = masked ? "*".repeat(text.length()) : text.toString();
        int x = graphics.drawText(label, 0, 0, 0);
        graphics.drawText(shown, x, 0, 0);
        if (isFocus()) {
            x += getFont().getAdvance(shown.substring(0, cursor));
            graphics.drawLine(x, 0, x, getFont().getHeight() - 1);
        }
    }

    protected boolean keyChar(char key, int status, int time) {
        if (key == '\b') {
            if (cursor > 0) {
                text.deleteCharAt(--cursor);
            }
        } else if (text.length() < maxNumChars) {
            text.insert(cursor++, key);
        }
        invalidate();
        return true;
    }
}
