/**
 * <code>Gauge</code> represents an on screen gauge. A gauge either shows a
 * value between zero and a maximum, or, with a maximum of <code>-1</code>, an
 * indefinite state that can be animated. The filled bar can be painted with a
 * client specified image.
 */
public class Gauge extends Widget implements UpdateListener {

	static private int idCounter = 1;

	/**
	 * value holds a step count, or for an indefinite gauge one of the CONTINUOUS_/INCREMENTAL_
	 * state constants; valueText is its decimal form drawn as the label.
	 */
	private int value, maxValue;
	private String valueText;
	private boolean indefinite, incremental;

	private int filledColor = 0x0000FF; // blue
	private int emptyColor = 0xFFFFFF; // white

	private int layoutType = SEGMENTED_FADED;
	private int segmentWidth = 3, segmentOffset = 6;

	private AppImage filledImage;
	private int imageYOffset;

	private AppImage buffer;
	/**
	 * Animation offset in pixels (continuous) or step count (incremental) for indefinite gauges.
	 */
	private int indefinitePosition;

	private boolean labelVisible = true;
	private int labelColor;
	private AppFont labelFont;
	private int labelWidth;
	// 0: label left of the bar, 1: right aligned, 2: centered
	private int labelAlignment = 0;
	private static final int SEGMENTED_FADED = 1; // default
	private static final int NON_SEGMENTED = 0;

	/** The states of an indefinite gauge. */
	public static final int CONTINUOUS_IDLE = 0;
	public static final int INCREMENTAL_IDLE = 1;
	public static final int CONTINUOUS_RUNNING = 2;
	public static final int INCREMENTAL_UPDATING = 3;

	/**
	 * Creates a gauge without a theme.
	 * 
	 * @param label
	 * @param incremental
	 * @param numValues
	 * @param initialValue
	 */
	public Gauge(String label, boolean incremental, int numValues,
			int initialValue) {
		this(label, incremental, numValues, initialValue, null);
	}

	/**
	 * Creates a non-interactive or interactive gauge.
	 * 
	 * @param label
	 *            the label to display
	 * @param incremental
	 *            whether the gauge can be interacted with.
	 * @param maxValue
	 *            the maximum value of the Gauge, greater than or equal to
	 *            initialValue. Can be <code>-1</code> for a non interactive or
	 *            indefinite gauge.
	 * @param initialValue
	 *            initial value of the Gauge. Can be
	 *            <code>Gauge.CONTINUOUS_IDLE</code>,
	 *            <code>Gauge.CONTINUOUS_RUNNING</code>,
	 *            <code>Gauge.INCREMENTAL_IDLE</code>, or
	 *            <code>Gauge.INCREMENTAL_UPDATING</code> for a non-interactive
	 *            gauge.
	 */
	public Gauge(String label, boolean incremental, int maxValue,
			int initialValue, Style theme) {
		super(label, 0, 0, theme);

		if (incremental) {
			if (maxValue < 0)
				throw new IllegalArgumentException();
			if (initialValue < 0 || initialValue > maxValue)
				throw new IllegalArgumentException();
		} else {
			if (maxValue == -1) {
				indefinite = true;
				this.maxValue = 20;
				if (initialValue != CONTINUOUS_IDLE
						&& initialValue != CONTINUOUS_RUNNING
						&& initialValue != INCREMENTAL_IDLE
						&& initialValue != INCREMENTAL_UPDATING)
					throw new IllegalArgumentException();
			} else {
				if (maxValue < 0)
					throw new IllegalArgumentException();
				if (initialValue < 0 || initialValue > maxValue)
					throw new IllegalArgumentException();
			}
		}

		this.incremental = incremental;
		if (incremental)
			focusable = 3;
		this.maxValue = maxValue;
		// The final fields depend only on whether maxValue is -1; an incremental gauge never
		// reaches this with -1 because of the earlier check.
		this.indefinite = maxValue == -1;

		setValue(initialValue);
	}

	/**
	 * Sets the amount progressed for this gauge, or sets indefinite state. For
	 * indefinite gauges, <code>value</code> must be one of
	 * <code>CONTINUOUS_IDLE</code>, <code>INCREMENTAL_IDLE</code>,
	 * <code>CONTINUOUS_RUNNING</code>, or <code>INCREMENTAL_UPDATING</code>;
	 * each <code>INCREMENTAL_UPDATING</code> call advances the animation by
	 * one step. Other gauges clamp the value to zero or maxValue.
	 * 
	 * @param value
	 *            the new value to show for the gauge
	 */
	public void setValue(int value) {
		if (indefinite) {
			// Leaving CONTINUOUS_RUNNING stops the update thread from repainting this gauge.
			if (this.value == CONTINUOUS_RUNNING && value != CONTINUOUS_RUNNING)
				UpdateThread.unregister(this);
			if (value == CONTINUOUS_IDLE)
				indefinitePosition = 0; // guarantee update
			else if (value == CONTINUOUS_RUNNING) {
				// Registers only when on screen and not already running; showNotify registers
				// otherwise.
				if (onScreen && this.value != CONTINUOUS_RUNNING)
					UpdateThread.register(this);
			} else if (value == INCREMENTAL_IDLE)
				indefinitePosition = 0; // guarantee update
			else if (value == INCREMENTAL_UPDATING) {
				indefinitePosition++;
				if (indefinitePosition > maxValue)
					indefinitePosition = 0;
			} else
				throw new IllegalArgumentException();
		} else {
			if (value < 0)
				value = 0;
			else if (value > maxValue)
				value = maxValue;
		}

		this.value = value;
		valueText = Integer.toString(value);

		// Before layout the bar is built by measureContent, so it is only rebuilt here once laid
		// out.
		if (layoutManager == null && laidOut) {
			if (indefinite)
				buildIndefiniteBar();
			else if (filledImage == null && layoutType != NON_SEGMENTED)
				buildFilledBar();
		}
		if (laidOut)
			invalidate();
	}

	private void buildFilledBar() {
		// Integer percentage truncates: bar area 100, value 3, maxValue 7 gives 42 then 42 pixels.
		int barWidth = (extentWidth - labelWidth) * (value * 100 / maxValue)
				/ 100;
		// Keeps the blank image at least one pixel wide when the value rounds to zero.
		if (barWidth == 0)
			barWidth = 1;
		buffer = AppImage.createBlank(barWidth, extentHeight);
		GraphicsContext gc = buffer.getGraphics();

		if (filledImage != null) {
			int imgWidth = filledImage.getWidth();
			for (int i = 0; i < barWidth; i += imgWidth)
				gc.drawBitmap(filledImage, i, 0, 20);
		} else if (layoutType == SEGMENTED_FADED) {
			gc.setColor(filledColor);
			gc.fillRect(0, 0, barWidth, extentHeight);
			gc.setColor(emptyColor);
			// Paints empty stripes of segmentWidth every segmentWidth + segmentOffset pixels; with
			// 3 and 6 they start at 6, 15, 24.
			for (int i = segmentOffset; i < barWidth; i += segmentWidth
					+ segmentOffset)
				gc.fillRect(i, 0, segmentWidth, extentHeight);
		} else { // NON_SEGMENTED
			gc.setColor(filledColor);
			gc.fillRect(0, 0, barWidth, extentHeight);
		}
	}

	private void buildIndefiniteBar() {
		// Relies on buffer having been created by measureContent.
		GraphicsContext gc = buffer.getGraphics();
		if (value == CONTINUOUS_IDLE || value == INCREMENTAL_IDLE) {
			gc.setColor(emptyColor);
			gc.fillRect(0, 0, extentWidth, extentHeight);
		} else if (value == CONTINUOUS_RUNNING) {
			// background
			gc.setColor(filledColor);
			gc.fillRect(0, 0, extentWidth, extentHeight);

			// segments
			gc.setColor(emptyColor);
			int w = segmentOffset + segmentWidth;
			// Starting one period left of indefinitePosition lets a partial segment slide in from
			// the left; hasCustomPaint wraps the position after one period so the pattern repeats
			// without a jump.
			for (int i = indefinitePosition - w; i < extentWidth; i += w)
				gc.fillRect(i, 0, segmentWidth, extentHeight);
		} else {
			// Fills segments up to indefinitePosition / maxValue of the width, e.g. width 100,
			// position 5, maxValue 20 gives 25.
			int barWidth = extentWidth * (indefinitePosition * 100 / maxValue)
					/ 100;
			// background
			gc.setColor(emptyColor);
			gc.fillRect(0, 0, extentWidth, extentHeight);

			// segments
			gc.setColor(filledColor);
			int w = segmentOffset + segmentWidth;
			for (int i = 0; i < barWidth; i += w)
				gc.fillRect(i, 0, segmentOffset, extentHeight);
		}
	}

	public void paintContent(int x, int y, int left, int right,
			GraphicsContext gc) {
		if (labelVisible && labelAlignment == 0) {
			gc.setFont(labelFont);
			gc.setColor(labelColor);
			gc.drawString(valueText, x, y, 20);
			// A left label shifts the bar right by the label width reserved in measureContent.
			x += labelWidth;
		}

		if (indefinite) {
			if (filledImage != null)
				gc.drawBitmap(filledImage, x + indefinitePosition, y
						+ imageYOffset, 20);
			else if (buffer != null)
				gc.drawBitmap(buffer, x, y + imageYOffset, 20);
		} else if (filledImage != null) {
			if (value != 0) {
				// Shows the image cropped to the value's share of its width, e.g. 100 wide, value
				// 3 of 4 gives 75.
				int barWidth = filledImage.getWidth() * value / maxValue;
				int cx = gc.getClipX();
				int cy = gc.getClipY();
				int cw = gc.getClipWidth();
				int ch = gc.getClipHeight();
				// Only the horizontal clip is narrowed; the saved vertical clip is kept.
				gc.setClip(x, cy, barWidth, ch);
				gc.drawBitmap(filledImage, x, y + imageYOffset, 20);
				gc.applyClip(cx, cy, cw, ch);
			}
		} else if (layoutType == NON_SEGMENTED) {
			int barWidth = extentWidth;
			// A centered label overlays the bar, so its width is not subtracted.
			if (labelVisible && labelAlignment != 2)
				barWidth -= labelWidth;
			gc.setColor(filledColor);
			// The added pixel draws a one-pixel bar at value zero.
			gc.fillRect(x, y, barWidth * value / maxValue + 1, extentHeight + 1);
		} else
			gc.drawBitmap(buffer, x, y, 20);

		if (labelVisible) {
			if (labelAlignment == 1) {
				gc.setFont(labelFont);
				gc.setColor(labelColor);
				gc.drawString(valueText, right, y, 24);
			} else if (labelAlignment == 2) {
				gc.setFont(labelFont);
				gc.setColor(labelColor);
				gc.drawString(valueText, left + ((right - left) >> 1), y, 17);
			}
		}

	}

	protected void measureContent(int firstWidth, int widthLimit) {
		labelWidth = 0;
		int lh = 0;

		// Indefinite gauges have no numeric value to show, so the label is never drawn.
		if (indefinite)
			labelVisible = false;

		if (labelVisible) {
			if (labelFont == null)
				labelFont = AppFont.getDefault();
			lh = labelFont.getHeight();
			// Sized for maxValue's digits so the bar width does not change as the value grows.
			labelWidth = labelFont.textWidth("" + maxValue) + spacing;
		}

		if (posY > 0) { // have height
			extentHeight = posY;

			if (filledImage != null) {
				int imgHeight = filledImage.getHeight();
				if ((style & 0x30) == 0x20)
					imageYOffset = (posY - imgHeight);
				else if ((style & 0x30) == 0x30)
					imageYOffset = (posY - imgHeight) / 2;
			}
		} else if (filledImage != null)
			extentHeight = filledImage.getHeight();
		else
			extentHeight = 10;

		// The bar is at least as tall as the label.
		if (extentHeight < lh)
			extentHeight = lh;

		if (filledImage != null && !indefinite && posX == 0)
			extentWidth = labelWidth + filledImage.getWidth();
		else if (posX > 0)
			extentWidth = labelWidth + posX; // include label
		else if (fitWidth)
			extentWidth = widthLimit;
		else if ((style & 0x400) == 0x400)
			extentWidth = Math.max(widthLimit / 3, 10);
		else
			extentWidth = firstWidth;

		// Continuous image scrolling spans the widget width in pixels; incremental counts whole
		// image widths.
		if (indefinite) {
			if (filledImage != null) {
				if (value == CONTINUOUS_IDLE || value == CONTINUOUS_RUNNING)
					maxValue = extentWidth;
				else
					maxValue = extentWidth / filledImage.getWidth();
			} else
				maxValue = 20;
			// continuos gauge scrolling
			int w = extentWidth - labelWidth;
			int h = extentHeight;

			// A gauge with no room left after the label cannot allocate its animation buffer.
			if (w <= 0 || h <= 0)
				throw new IllegalArgumentException();
			buffer = AppImage.createBlank(w, h);
			buildIndefiniteBar();
		} else if (filledImage == null && layoutType != NON_SEGMENTED)
			buildFilledBar();
	}

	protected String getDefaultStyleName() {
		return "gauge";
	}

	public void applyStyle(Style theme) {
		super.applyStyle(theme);
		if (maxValue != -1) {
			if (theme.font != null)
				labelFont = theme.font;
			labelColor = theme.getTextColor();
		}
	}

	/**
	 * Internal interface. Sets the image used to paint the gauge.
	 */
	public void onUpdate(String url, AppImage img) {
		this.filledImage = img;
		// Forces a new measure because extents depend on the image size.
		laidOut = false;
		invalidate();
	}

	protected boolean onClick(int keyCode, int direction) {
		if (!incremental)
			return false;

		if (direction == 5) {
			if (value < maxValue) {
				// Returns false at either bound so the event is not consumed.
				setValue(++value);
				dispatchChange();
				return true;
			}
		} else if (direction == 2) {
			if (value > 0) {
				setValue(--value);
				dispatchChange();
				return true;
			}
		}
		return false; // don't consume
	}

	public boolean hasCustomPaint() {
		boolean paint = super.hasCustomPaint();
		if (layoutManager != null)
			return paint;

		// Each call while running advances the animation one step and returns true to request a
		// repaint.
		if (indefinite && value == CONTINUOUS_RUNNING && laidOut) {
			// continuos gauge scrolling, image controlled scrolling
			indefinitePosition++;
			if (filledImage == null) {
				if (indefinitePosition > (segmentOffset + segmentWidth))
					indefinitePosition = 0;
				buildIndefiniteBar();
			} else if (indefinitePosition > maxValue)
				indefinitePosition = -filledImage.getWidth();
			return true;
		}
		return paint;
	}

	protected void hideNotify() {
		super.hideNotify();
		if (indefinite && value == CONTINUOUS_RUNNING)
			UpdateThread.unregister(this);
		onScreen = false;
	}

	protected void showNotify() {
		super.showNotify();
		if (indefinite && value == CONTINUOUS_RUNNING)
			UpdateThread.register(this);
		onScreen = true;
	}
}
