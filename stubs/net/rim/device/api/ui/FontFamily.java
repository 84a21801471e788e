package net.rim.device.api.ui;

/*
 * Stand-in for the BlackBerry platform's FontFamily, written for this project:
 * a family of java.awt fonts found by name.
 */
public class FontFamily {

    /** The family of the device's system font. */
    public static final String FAMILY_SYSTEM = "SansSerif";

    private final String name;

    private FontFamily(String name) {
        this.name = name;
    }

    /**
     * @throws ClassNotFoundException if no font of that family is installed
     */
    public static FontFamily forName(String name) throws ClassNotFoundException {
        if (!new java.awt.Font(name, java.awt.Font.PLAIN, 12).getFamily().equalsIgnoreCase(name)) {
            throw new ClassNotFoundException(name);
        }
        return new FontFamily(name);
    }

    /**
     * A font of this family with style bits 1 bold, 2 italic, 4 underlined,
     * height pixels high; units is 0 for pixels.
     */
    public Font getFont(int style, int height, int units) {
        return new Font(name, style, height);
    }
}
