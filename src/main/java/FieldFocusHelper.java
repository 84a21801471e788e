/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class FieldFocusHelper {

    private FieldFocusHelper() {
    }

    /**
     * Requests focus for a widget on the screen.
     *
     * @param screen target screen
     * @param widget widget to focus
     */
    public static void focusOn(Screen screen, Widget widget) {
        screen.setFocusedItem(widget);
    }

    /**
     * Requests focus for a widget on the screen; same as focusOn.
     *
     * @param screen target screen
     * @param field  widget to focus
     */
    public static void focusOnAlt(Screen screen, Widget field) {
        // Does exactly what focusOn does, through setFocusedItem.
        screen.setFocusedItem(field);
    }

}
