import net.rim.device.api.ui.Field;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.Keypad;

/**
 * A full screen that turns trackwheel, trackball and key input into
 * navigation codes. When no widget field is focused, focus is parked
 * on a placeholder field.
 */
public abstract class NavigableScreen extends CommandScreen {

    private final GraphicsContext graphics;
    /**
     * Placeholder that holds the focus whenever no widget field is focused; added once in the
     * constructor.
     */
    private final SpacerField focusSink;
    /**
     * While true, focus sits on focusSink and keys go through the navigation path instead of the
     * focused field. Starts true until applyFocus focuses a widget field.
     */
    private boolean focusSuspended = true;
    /**
     * While obscured, applyFocus does nothing.
     */
    private boolean obscured;

    protected NavigableScreen() {
        graphics = new GraphicsContext();
        focusSink = new SpacerField();
        add(focusSink);
    }

    /*
     * Synthetic codes: -1200 up, -1201 down, -1202 left, -1203 right, -1204 click.
     */
    public int mapKeyToDirection(int code) {
        switch (code) {
            case -1204:
                return 8;
            case -1203:
                return 5;
            case -1202:
                return 2;
            case -1201:
                return 6;
            case -1200:
                return 1;
            case 50:
                return 1;
            case 52:
                return 2;
            case 54:
                return 5;
            case 56:
                return 6;
        }

        // fall down to raw parser
        switch (Keypad.key(code)) {
            case 10:
                return 8;
            case 20:
                return 6;
            case 32:
                return 8;
        }

        // 48 is the code normalizeKey gives for '0', which also counts as a click.
        if (code == 48) {
            return 8;
        }

        if (code == 655360) {
            return 8;
        }

        return 0;
    }

    /**
     * Called before a navigation or key event is handled.
     *
     * @param keyCode the mapped key code
     */
    protected void beforeNavigate(final int keyCode) {
    }

    /**
     * Hook for navigation key codes; does nothing by default.
     *
     * @param navigationEvent the navigation code
     */
    protected void onNavigationKey(int navigationEvent) {
    }

    /**
     * Called after a navigation or key event has been handled.
     *
     * @param keyCode the mapped key code
     */
    protected void afterNavigate(int keyCode) {
    }

    /**
     * Invalidates a rectangular section of the screen
     *
     * @param x      logical left coordinate
     * @param y      logical top coordinate
     * @param width  logical width of the rectangular area
     * @param height logical height of the rectangular area
     */
    public final void invalidateRegion(int x, int y, int width, int height) {
        invalidate(x, y, width, height);
    }

    /**
     * Invalidates the whole logical dimensions of the screen.
     */
    public final void refresh() {
        invalidate();
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void showNotify() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void hideNotify() {
    }

    /**
     * Paints the background content for this screen.
     *
     * @param g canvas to draw on (clipped)
     */
    protected abstract void paintContent(GraphicsContext g);

    /**
     * Called after layout with the new screen size.
     *
     * @param width  new pixel width
     * @param height new pixel height
     */
    protected void onSizeChanged(int width, int height) {
    }

    /**
     * Paints the fields of the screen.
     *
     * @param g the graphics to paint on
     */
    protected void paint(final Graphics g) {
        super.subpaint(g);
    }

    /**
     * Paints the background through the screen's graphics context;
     * errors are ignored.
     */
    protected void paintBackground(final Graphics g) {
        try {
            // The shared context is attached to each paint's Graphics before paintContent. An
            // exception from paintContent stops only the background.
            graphics.attach(g);
            paintContent(graphics);
        } catch (Exception e) {
            // ignored
        }
    }

    protected void onExposed() {
        obscured = false;
        super.onExposed();
    }

    protected void onObscured() {
        obscured = true;
        super.onObscured();
    }

    protected void sublayout(int width, int height) {
        super.sublayout(width, height);
        // After super's layout, the extent is always the full display size, whatever width and
        // height were passed in.
        int w = Graphics.getScreenWidth();
        int h = Graphics.getScreenHeight();
        setExtent(w, h);
        onSizeChanged(w, h);
    }

    /**
     * Maps trackwheel rolls to navigation codes.
     *
     * @param speed        roll amount, negative when rolling backwards
     * @param direction    direction of movement
     * @param joystickFlag how was the movement issued
     * @return true if the event was consumed
     */
    protected boolean trackwheelRoll(int speed, int direction, int joystickFlag) {
        Screen scr;
        try {
            boolean rv = false;
            scr = null;
            boolean defer = false;

            if (this instanceof Screen) {
                scr = (Screen) this;

                Widget focused = scr.getFocusedItem();
                // The native field gets the roll first only on a non-modal screen whose focused
                // item has a native field.
                defer = !scr.isModal() && focused != null && focused.nativeField != null;
            }

            if (defer) {
                try {
                    rv = super.trackwheelRoll(speed, direction, joystickFlag);
                    // If the field used the roll and focus did not leave it, the event ends here.
                    // If focus moved, it is parked on focusSink and the roll is also reported as
                    // navigation.
                    if (rv) {
                        if (!tryMoveFocus(scr)) {
                            return true;
                        }
                        rv = false;
                    }
                } catch (Exception e) {
                    // ignored
                }
            }

            int key;

            // Backward rolls give up (direction 1) or left, forward rolls give down or right.
            if (speed < 0) {
                speed *= -1;
                if (direction == 1) {
                    key = -1200;
                } else {
                    key = -1202;
                }
            } else {
                if (direction == 1) {
                    key = -1201;
                } else {
                    key = -1203;
                }
            }

            beforeNavigate(key);
            if (scr != null) {
                rv |= scr.keyActive;
            }
            afterNavigate(key);
            // Without a Screen, and on any exception, the roll always counts as consumed.
            return scr != null ? rv : true;
        } catch (Exception e) {
            return true;
        }
    }

    private boolean tryMoveFocus(final Screen scr) {
        if (scr != null) {
            Widget focused = scr.getFocusedItem();
            // A nested ItemList is climbed to its outermost owner before its native field is
            // compared with the field that really has focus.
            while (focused instanceof ItemList) {
                focused = ((ItemList) focused).getParent();
            }
            Field currentField = super.getFieldWithFocus();
            if (focused != null && focused.nativeField != currentField) {
                focusSuspended = true;
                setFocus(focusSink, 0, 0, 0, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the key to the focused field when allowed, otherwise maps it
     * and reports it through the navigation callbacks.
     *
     * @param keyCode key code of the pressed key
     * @param status  keypad control status bitflags
     * @return true if the event was consumed
     */
    protected boolean keyDown(int keyCode, int status) {
        Screen scr = null;

        if (this instanceof Screen) {
            scr = (Screen) this;
            if (canHandleKey(scr, keyCode)) {
                if (Keypad.map(keyCode) != '\u001b') {
                    try {
                        return super.keyDown(keyCode, status);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
        }

        final int keyCodeNew = normalizeKey(keyCode, status);
        beforeNavigate(keyCodeNew);
        afterNavigate(keyCodeNew);
        return scr != null ? (scr.keyActive || scr.keyResult) : true;
    }

    private int normalizeKey(int keyCode, int status) {
        // A key whose character is a digit becomes that digit's character code: '2' gives 50,
        // which mapKeyToDirection reads as up. Other codes pass through unchanged.
        switch (Keypad.map(Keypad.key(keyCode), 1)) {
            case '0':
                keyCode = 48;
                break;
            case '1':
                keyCode = 49;
                break;
            case '2':
                keyCode = 50;
                break;
            case '3':
                keyCode = 51;
                break;
            case '4':
                keyCode = 52;
                break;
            case '5':
                keyCode = 53;
                break;
            case '6':
                keyCode = 54;
                break;
            case '7':
                keyCode = 55;
                break;
            case '8':
                keyCode = 56;
                break;
            case '9':
                keyCode = 57;
                break;
        }
        return keyCode;
    }

    protected boolean canHandleKey(Screen scr, int keyCode) {
        return !focusSuspended && !scr.isModal();
    }

    /**
     * Handled the same way as <code>keyDown</code>.
     *
     * @param keyCode key code of the released key
     * @param status  key status flags
     * @return true if the event was consumed
     */
    protected boolean keyUp(final int keyCode, final int status) {
        // Releases run the same path, so before- and afterNavigate fire again on release.
        return keyDown(keyCode, status);
    }

    /**
     * Handled the same way as <code>keyDown</code>.
     *
     * @param keyCode same as for <code>keyDown</code>
     * @param time    passed on as the status of <code>keyDown</code>
     * @return true if the event was consumed
     */
    protected boolean keyRepeat(int keyCode, int time) {
        // The repeat time is passed where keyDown expects the status flags.
        return keyDown(keyCode, time);
    }

    /**
     * Focusses a field.
     * <p/>
     * If the screen is not in a state to change focus, the attempt is
     * repeated once while holding the event lock.
     *
     * @param newFocus the field to transfer focus to.
     */
    public void focusField(Widget newFocus) {
        applyFocus(newFocus, true);
    }

    public void applyFocus(Widget newFocus, boolean exceptionRetry) {
        if (obscured) {
            return;
        }

        try {
            if (newFocus != null && newFocus.nativeField != null) {
                // A disabled widget is enabled and its native field added to the screen before
                // focusing.
                if (!newFocus.enabled) {
                    newFocus.enabled = true;
                    add(newFocus.nativeField);
                }

                if (getFieldWithFocus() != newFocus.nativeField) {
                    setFocus(newFocus.nativeField, 0, 0, 0, 0);
                }
                focusSuspended = false;
            } else if (!focusSuspended) {
                focusSuspended = true;
                setFocus(focusSink, 0, 0, 0, 0);
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException is retried once while holding the event lock; a second
            // failure is dropped.
            if (exceptionRetry) {
                synchronized (EventLocks.getEventLock()) {
                    applyFocus(newFocus, false);
                }
            }
        }
    }

    /**
     * Reports a navigation click as code -1204.
     *
     * @return true if the event was consumed
     */
    protected boolean navigationClick(int status, int time) {
        // A click sends only beforeNavigate; afterNavigate follows on release. Super sees the
        // click only when keyActive is false.
        beforeNavigate(-1204);

        boolean rv = true;
        if (this instanceof Screen) {
            rv = ((Screen) this).keyActive;
        }

        return rv || super.navigationClick(status, time);
    }

    /**
     * Reports a navigation release as code -1204.
     *
     * @return true if the event was consumed
     */
    protected boolean navigationUnclick(int status, int time) {
        afterNavigate(-1204);

        boolean rv = true;
        if (this instanceof Screen) {
            rv = ((Screen) this).keyResult;
        }

        return rv || super.navigationUnclick(status, time);
    }

    /**
     * Maps straight trackball movements to navigation codes.
     *
     * @param dx x movement in pixels
     * @param dy y movement in pixels
     * @return true if the event was consumed
     */
    protected boolean navigationMovement(int dx, int dy, int status, int time) {

        boolean rv = false;

        boolean defer = false;

        Screen scr = null;
        if (this instanceof Screen) {
            scr = (Screen) this;
            // The native field gets the movement first only on a non-modal screen with focus not
            // suspended. defer then keeps super from being called a second time.
            if (!scr.isModal() && !focusSuspended) {
                try {
                    rv = super.navigationMovement(dx, dy, status, time);
                    if (rv) {
                        if (!tryMoveFocus(scr)) {
                            return true;
                        }
                        rv = false;
                    }
                    defer = true;
                } catch (Exception e) {
                    // ignored
                }
            }
        }

        // extract dx dy into direction
        int direction = 0;
        // Only pure vertical or horizontal moves map to a direction and are always consumed. A
        // diagonal move goes to super unless it already got the event.
        if (dx == 0 && dy < 0) {
            direction = -1200;
        } else if (dx == 0 && dy > 0) {
            direction = -1201;
        } else if (dx < 0 && dy == 0) {
            direction = -1202;
        } else if (dx > 0 && dy == 0) {
            direction = -1203;
        }

        if (direction != 0) {
            beforeNavigate(direction);
            afterNavigate(direction);
            return true;
        }

        if (!defer) {
            rv = super.navigationMovement(dx, dy, status, time);
        }

        return rv;
    }
}
