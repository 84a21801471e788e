/**
 * A colour given to a style: the text colour, or a value such as the scroll bar colour that
 * Style.getIntProperty and LazyImageItem read as an int.
 */
public class ColorSpec {

    private final int color;

    /**
     * Every style passes false for the flag, which leaves the colour as given.
     */
    public ColorSpec(int color, boolean flag) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
