/*
 * A form item that draws a vertical scroll bar only when the content exceeds the visible area. It
 * derives the thumb's size and offset in proportion to the visible share, and lays itself out
 * again when its height changes. Style values set the bar width and colour.
 */
import javax.microedition.lcdui.Graphics;

public class ScrollBar extends FormItem {
  protected int color;

  protected int barWidth = 2;

  protected boolean active = true;

  protected int thumbOffset;

  protected int thumbHeight;

  protected int position;

  private boolean scrollable;

  protected boolean dirty;

  private int value;

  private int max;

  public ScrollBar() {
  }

  public ScrollBar(Settings style) {
    super(style);
  }

  /**
   * Returns 0 with no thumb when everything is visible. Otherwise, for visible 100 of max 400, the
   * thumb height is 100*100/400 = 25 and the offset is minus a quarter of totalHeight. The
   * returned width comes from layout, which reruns only when not yet laid out or when position
   * differs from the value kept in layoutHeight.
   */
  public int updateThumb(int width, int visible, int max, int totalHeight, int barHeight, int pressWidth, int pressHeight, int minHeight) {
    this.max = max;
    this.value = visible;
    if (visible >= max) {
      scrollable = false;
      return 0;
    }
    int oldThumbOffset = thumbOffset;
    int oldThumbHeight = thumbHeight;

    scrollable = true;
    position = visible;
    thumbOffset = -totalHeight * visible / max;
    thumbHeight = visible * visible / max;

    if (!laidOut
    || position != this.layoutHeight)
    {
      layout(width, width);
    }

    this.layoutHeight = position;

    return preferredWidth;
  }

  public void reset() {

  }

  protected void computeSizes(int innerWidth, int innerHeight) {
    contentWidth = barWidth;
    // The bar height is position minus the vertical margins, paddings and both borders.
    contentHeight = position - (marginTop + marginBottom + paddingTop + paddingBottom + (borderWidth << 1));
  }

  public void paint(int width, int height, int availableHeight, int availableWidth, Graphics g) {
    if (!scrollable) {
      return;
    }
    super.paint(width, height, availableHeight, availableWidth, g);
  }

  protected void paintThumb(int x, int y, int itemHeight, int availableHeight, Graphics g) {
    g.setColor(color);
    g.fillRect(x, y+ thumbOffset, barWidth, thumbHeight);
  }

  protected String getTypeName() {
    return "scrollbar";
  }

  public void loadStyle(Settings style) {
    super.loadStyle(style);
    // Keys 119 and 120 override the bar width and colour only when present.
    Integer width = style.getInt(119);
    if (width != null) {
      barWidth = width.intValue();
    }

    Integer color = style.getInt(120);
    if (color != null) {
      this.color = color.intValue();
    }
  }
}
