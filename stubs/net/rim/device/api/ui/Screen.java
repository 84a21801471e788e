package net.rim.device.api.ui;

import java.util.Vector;

/*
 * Stand-in for the BlackBerry platform's Screen, written for this project:
 * the fields of a screen stacked from the top, the one that has the focus,
 * the screen's menu, and the hooks the application calls to lay out, paint
 * and pass input to it.
 */
public abstract class Screen {

    private final Vector fields = new Vector();
    private final Vector menuItems = new Vector();
    Field focus;
    boolean layoutNeeded = true;
    boolean dirty = true;
    private int width;
    private int height;

    /**
     * Adds the field below the others; the first field added takes the focus.
     */
    public void add(Field field) {
        fields.addElement(field);
        field.screen = this;
        if (focus == null) {
            setFocus(field, 0, 0, 0, 0);
        }
        layoutNeeded = true;
        invalidate();
    }

    /**
     * Moves the focus to the field (which must be on this screen).
     */
    public void setFocus(Field field, int x, int y, int width, int height) {
        if (field.screen != this) {
            throw new IllegalStateException("field is not on this screen");
        }
        if (focus != null) {
            focus.focusRemove();
        }
        focus = field;
        field.focusAdd(true);
        invalidate();
    }

    public Field getFieldWithFocus() {
        return focus;
    }

    public void addMenuItem(MenuItem item) {
        menuItems.addElement(item);
    }

    public void removeMenuItem(MenuItem item) {
        menuItems.removeElement(item);
    }

    /**
     * The menu's items by ordinal.
     */
    MenuItem[] getMenuItems() {
        MenuItem[] items = new MenuItem[menuItems.size()];
        menuItems.copyInto(items);
        java.util.Arrays.sort(items, (a, b) -> Integer.compare(a.ordinal, b.ordinal));
        return items;
    }

    /**
     * Called when the user closes the screen; pops it.
     *
     * @return true if the screen closed
     */
    public boolean onClose() {
        UiApplication.getUiApplication().popScreen(this);
        return true;
    }

    /**
     * Marks the screen for painting.
     */
    protected void invalidate() {
        dirty = true;
    }

    /**
     * Marks the area for painting; the whole screen is painted again.
     */
    protected void invalidate(int x, int y, int width, int height) {
        dirty = true;
    }

    /**
     * Lays the fields out one below the other, each as wide as the screen.
     */
    protected void sublayout(int width, int height) {
        int y = 0;
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.elementAt(i);
            field.layout(width, height - y);
            field.setPosition(0, y);
            y += field.height;
        }
        setExtent(width, height);
    }

    protected void setExtent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Clears the screen to white.
     */
    protected void paintBackground(Graphics graphics) {
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, width, height);
    }

    protected void paint(Graphics graphics) {
        subpaint(graphics);
    }

    /**
     * Paints each field clipped to its extent, in its own coordinates, in
     * its font and in black unless it sets another colour.
     */
    protected void subpaint(Graphics graphics) {
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.elementAt(i);
            graphics.pushContext(field.left, field.top, field.width, field.height, field.left, field.top);
            graphics.setColor(0);
            graphics.setFont(field.getFont());
            field.paint(graphics);
            graphics.popContext();
        }
    }

    /** Called when the screen comes on top. */
    protected void onExposed() {
    }

    /** Called when another screen covers this one. */
    protected void onObscured() {
    }

    protected boolean keyDown(int keycode, int time) {
        return false;
    }

    /**
     * Escape closes the screen; other characters go to the focused field.
     */
    protected boolean keyChar(char key, int status, int time) {
        if (key == '\u001b') {
            onClose();
            return true;
        }
        return focus != null && focus.keyChar(key, status, time);
    }

    protected boolean trackwheelRoll(int amount, int status, int time) {
        return false;
    }

    protected boolean navigationClick(int status, int time) {
        return false;
    }

    protected boolean navigationUnclick(int status, int time) {
        return false;
    }

    protected boolean navigationMovement(int dx, int dy, int status, int time) {
        return false;
    }
}
