/**
 * Static helpers; both methods ask the screen to show the given item.
 */
public final class ItemUtil {

    private ItemUtil() { }

    public static void bindItem(Screen screen, FormItem item) {
        screen.showItem(item);
    }

    public static void rebindItem(Screen screen, FormItem item) {
        screen.showItem(item);
    }
}
