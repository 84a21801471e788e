/**
 * An enumeration of possible anchor values.
 *
 */

public class Anchor {
	
    /**
     * Each anchor is a distinct instance with no value, so anchors compare by identity.
     */
    public static final Anchor TOP_LEFT     = new Anchor();
    public static final Anchor TOP_RIGHT    = new Anchor();
    public static final Anchor BOTTOM_LEFT  = new Anchor();
    public static final Anchor BOTTOM_RIGHT = new Anchor();
    public static final Anchor CENTER = new Anchor();

    /**
     * Protected, so only subclasses and this package can create further anchors.
     */
    protected Anchor() {}

}
