/**
 * A style: the margins, spacings and paddings, the layout flags, the text colour and font, the
 * background renderer and the border of a widget or screen, plus keyed attributes. StyleRegistry
 * builds every style once; widgets and screens copy what they need in applyStyle.
 */
public class Style {

    /**
     * Boolean attribute values. CLDC 1.0 has no Boolean.TRUE or Boolean.FALSE, so the styles use
     * these shared instances.
     */
    public static final Boolean TRUE = new Boolean(true);
    public static final Boolean FALSE = new Boolean(false);

    /** Set by StyleRegistry to the key the style is registered under. */
    public String name;

    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;
    public int lineSpacing;
    public int spacing;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    public int layoutFlags;
    public AppFont font;
    public Renderer frameRenderer;
    public ScreenItem borderRenderer;

    private int color;
    private short[] keys;
    private Object[] values;

    /**
     * The int arguments come in the order Widget.applyStyle reads them. colorSpec repeats the
     * text colour as an object; every style gives the same value as color.
     */
    public Style(int marginLeft, int marginRight, int marginTop, int marginBottom,
            int lineSpacing, int spacing,
            int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
            int layoutFlags, int color, ColorSpec colorSpec,
            AppFont font, Renderer frameRenderer, ScreenItem borderRenderer,
            short[] keys, Object[] values) {
        this(marginLeft, marginRight, marginTop, marginBottom, lineSpacing, spacing,
                paddingLeft, paddingRight, paddingTop, paddingBottom,
                layoutFlags, color, font, frameRenderer, borderRenderer, keys, values);
    }

    public Style(int marginLeft, int marginRight, int marginTop, int marginBottom,
            int lineSpacing, int spacing,
            int paddingLeft, int paddingRight, int paddingTop, int paddingBottom,
            int layoutFlags, int color,
            AppFont font, Renderer frameRenderer, ScreenItem borderRenderer,
            short[] keys, Object[] values) {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.lineSpacing = lineSpacing;
        this.spacing = spacing;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.layoutFlags = layoutFlags;
        this.color = color;
        this.font = font;
        this.frameRenderer = frameRenderer;
        this.borderRenderer = borderRenderer;
        this.keys = keys;
        this.values = values;
    }

    public int getTextColor() {
        return color;
    }

    /**
     * Returns the value stored under key, or null when the style has none.
     */
    public Object getAttribute(int key) {
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] == key) {
                    return values[i];
                }
            }
        }
        return null;
    }

    public String getString(int key) {
        return (String) getAttribute(key);
    }

    /**
     * A ColorSpec value is given as its colour.
     */
    public Integer getIntProperty(int key) {
        Object value = getAttribute(key);
        if (value instanceof ColorSpec) {
            return new Integer(((ColorSpec) value).getColor());
        }
        return (Integer) value;
    }

    public Boolean getBooleanAttribute(int key) {
        return (Boolean) getAttribute(key);
    }

    /**
     * Lets the background drop what it has loaded, so it loads it again when next drawn.
     */
    public void reset() {
        if (frameRenderer != null) {
            frameRenderer.reset();
        }
    }
}
