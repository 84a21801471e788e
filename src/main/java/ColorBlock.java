import javax.microedition.lcdui.Graphics;

/**
 * A filled rectangular block of color.
 * The color is drawn with its alpha channel, in 0xAARRGGBB format.
 * The ColorBlock uses an internal buffer that is reused for a block that
 * doesn't change  size.
 *
 */
public class ColorBlock extends Drawable {

  /**
   * The color of this block
   */
  private int color;

  /**
   * Buffer that filled with copies of the <code>color</code> to draw this
   * block.
   */
  private transient int[] pixels;

  /**
   * The buffer size. Also used as the width of the block.
   * @see pixels
   */
  private transient int bufferSize;

  /**
   * Generates a ColorBlock for the specified color.
   * @param color the color in 0xAARRGGBB format.
   */
  public ColorBlock(int color) {
    this.color = color;
  }

  // fills a block of the given size
  public void fill(int x, int y, int width, int height, Graphics g) {
    if(width != bufferSize) {
      // Rebuild the buffer
      bufferSize = width;
      int[] buffer = new int[width];
      int c = color;
      for(int i = buffer.length - 1; i >= 0; --i) buffer[i] = c;
      pixels = buffer;
    }
    if(x < 0) {
      width += x;
      x = 0;
    }
    if(width <= 0) return;
    if(y < 0) {
      height += y;
      y = 0;
    }
    if(height <= 0) return;
    g.drawRGB(pixels, 0, 0, x, y, width, height, true);
  }

  // returns any allocated memory buffers to the system.
  public void releaseBuffer() {
    pixels = null;
    bufferSize = 0;
  }

  public ColorBlock() {
  }
}
