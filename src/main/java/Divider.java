import java.util.Vector;

/**
 * A text item with an optional label: the labels Widget builds, the help and status lines of a
 * form and the lines of a conversation. The text is broken into lines at '\n' and, where a line
 * would pass the width limit, at the last space before it; a single word wider than the limit
 * keeps its own line.
 */
public class Divider extends Widget {

	private String value;
	private final Vector lines = new Vector();
	private AppFont font;
	/** Set by setFont; it wins over the style's font. */
	private AppFont ownFont;
	private int textColor;
	/** Size given by setPreferredSize; -1 leaves that side to the text. */
	private int preferredWidth = -1;
	private int preferredHeight = -1;

	public Divider(String label, String text) {
		this(label, text, 0, null);
	}

	public Divider(String label, String text, int appearance) {
		this(label, text, appearance, null);
	}

	public Divider(String label, String text, Style style) {
		this(label, text, 0, style);
	}

	public Divider(String label, String text, int appearance, Style style) {
		super(label, 0, appearance, style);
		this.value = text;
	}

	public String getText() {
		return value;
	}

	public void setText(String text) {
		value = text;
		refresh();
	}

	public void setFont(AppFont font) {
		ownFont = font;
		refresh();
	}

	public void setPreferredSize(int width, int height) {
		preferredWidth = width;
		preferredHeight = height;
		refresh();
	}

	public void applyStyle(Style style) {
		super.applyStyle(style);
		font = style.font;
		textColor = style.getTextColor();
	}

	/**
	 * The second argument is the width limit, as in layoutContent. A preferred width below it
	 * becomes the limit and the item's width.
	 */
	protected void measureContent(int firstWidth, int widthLimit) {
		AppFont f = ownFont != null ? ownFont : font;
		int limit = widthLimit;
		if (preferredWidth >= 0 && preferredWidth < limit) {
			limit = preferredWidth;
		}
		lines.removeAllElements();
		extentWidth = 0;
		int start = 0;
		int n = value == null ? 0 : value.length();
		while (start < n) {
			int end = value.indexOf('\n', start);
			if (end < 0) {
				end = n;
			}
			int cut = end;
			while (f.textWidth(value.substring(start, cut)) > limit) {
				int space = value.lastIndexOf(' ', cut - 1);
				if (space <= start) {
					break;
				}
				cut = space;
			}
			String line = value.substring(start, cut);
			lines.addElement(line);
			if (f.textWidth(line) > extentWidth) {
				extentWidth = f.textWidth(line);
			}
			// skip the space or newline the line ended at
			start = cut + 1;
		}
		if (preferredWidth >= 0) {
			extentWidth = limit;
		}
		extentHeight = lines.size() == 0 ? 0 : lines.size() * (f.getHeight() + lineSpacing) - lineSpacing;
		if (preferredHeight >= 0) {
			extentHeight = preferredHeight;
		}
	}

	protected void paintContent(int x, int y, int left, int right, GraphicsContext gc) {
		AppFont f = ownFont != null ? ownFont : font;
		gc.setColor(textColor);
		gc.setFont(f);
		for (int i = 0; i < lines.size(); i++) {
			gc.drawString((String) lines.elementAt(i), x, y, 20);
			y += f.getHeight() + lineSpacing;
		}
	}

	protected String getDefaultStyleName() {
		return "text";
	}
}
