package net.rim.device.api.ui;

/*
 * Stand-in for the BlackBerry platform's Field, written for this project:
 * a rectangle of a screen that lays itself out, paints itself in its own
 * coordinates and may take the focus and typed characters.
 */
public abstract class Field {

    private Font font;
    Screen screen;
    int left;
    int top;
    int width;
    int height;

    protected Field(long style) {
    }

    /**
     * Sets the extent of the field, given at most width by height.
     */
    protected abstract void layout(int width, int height);

    /**
     * Paints the field; 0, 0 is its top left corner.
     */
    protected abstract void paint(Graphics graphics);

    protected void setExtent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Moves the field to x, y of its screen, which is painted again to show it there.
     */
    protected void setPosition(int x, int y) {
        left = x;
        top = y;
        invalidate();
    }

    public void setFont(Font font) {
        this.font = font;
        invalidate();
    }

    public Font getFont() {
        return font != null ? font : Font.getDefault();
    }

    /**
     * Whether the field holds the focus of its screen.
     */
    public boolean isFocus() {
        return screen != null && screen.focus == this;
    }

    /**
     * Called when the focus arrives at the field.
     */
    protected void focusAdd(boolean draw) {
    }

    /**
     * Called when the focus leaves the field.
     */
    protected void focusRemove() {
    }

    /**
     * A character typed while the field has the focus.
     *
     * @return true if the field used it
     */
    protected boolean keyChar(char key, int status, int time) {
        return false;
    }

    /**
     * Marks the screen for painting.
     */
    protected void invalidate() {
        if (screen != null) {
            screen.invalidate();
        }
    }
}
