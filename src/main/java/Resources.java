/**
 * The labels of the toolkit's own commands, by number.
 */
public class Resources {

    private static final int[] ids = { 29, 35, 36, 38, 40 };
    private static final String[] labels = { "Cancel", "Mark", "OK", "Select", "Unmark" };

    /**
     * The same String object is returned for a number every time.
     * @return the label, or null for an unknown number
     */
    public static String getString(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return labels[i];
            }
        }
        return null;
    }
}
