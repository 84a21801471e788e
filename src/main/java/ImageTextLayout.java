/*
 * Lays out and draws text whose glyphs are slices of one font image. The constructor turns the
 * glyph codes in the map into a per-character image offset and width, and measures each line
 * between break markers. wrap re-breaks the lines at separator glyphs so they fit the given
 * widths, marking each new break in charWidths. paint walks charWidths and draws each glyph's
 * slice. It starts a new line at any negative entry and aligns every line using the widths that
 * the constructor or wrap stored. maxWidth and totalHeight report the size of the current layout.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageTextLayout {

  private final Image image;

  /**
   * Per-character x position of the glyph inside the font image, indexed like the glyph map.
   */
  private final short[] xOffsets;

  /**
   * Per-character advance width: 0 for skipped entries, which are never drawn, -2 for a fixed line
   * break and -3 for a separator that wrap turned into a break.
   */
  private final byte[] charWidths;

  private final int lineHeight;

  private int spacing;

  private final int separator;

  private int totalHeight;

  private int maxWidth;

  private int lineCount;

  /**
   * Width of each line in pixels, grown by 10 slots when the line count reaches its length.
   */
  private short[] lineWidths;

  private final int[] glyphMap;

  private final byte[] glyphWidths;

  private int alignment;

  /**
   * Each map entry is a glyph code indexing xOffsets and widths, or one of the markers -1 and -2.
   * verticalOffset is the gap between lines.
   */
  public ImageTextLayout(Image fontImage, int[] map, short[] xOffsets, byte[] widths, int height, int separatorChar, int verticalOffset) {
    image = fontImage;
    glyphMap = map;
    glyphWidths = widths;
    separator = separatorChar;

    lineWidths = new short[20];
    spacing = verticalOffset;
    this.xOffsets = new short[map.length];
    charWidths = new byte[map.length];
    short lineWidth = 0;
    short total = 0;
    short maxWidth = 0;

    for (int index = 0; index < map.length; index++) {
      int code = map[index];

      // -1 marks a skipped glyph, -2 a line break
      if (code != -1) {

        if (code == -2) {

          if (lineWidth > maxWidth) {
            maxWidth = lineWidth;
          }
          lineWidths[total] = lineWidth;
          lineWidth = 0;
          charWidths[index] = -2;
          total++;

          // Grows the array before the next line's width is written, so lineWidths[total] stays in
          // bounds.
          if (total >= lineWidths.length) {
            lineWidths = growArray(lineWidths, (byte) 10);
          }
        }
        else {
          this.xOffsets[index] = xOffsets[code];
          int width = widths[code];
          charWidths[index] = (byte) width;

          lineWidth += width;
        }
      }
    }

    // The last line has no trailing break, so its width is stored after the loop.
    lineWidths[total] = lineWidth;

    if (lineWidth > maxWidth) {
      maxWidth = lineWidth;
    }

    lineCount = total + 1;
    // Gaps fall only between lines: 3 lines of height 10 with offset 2 give 3*12-2 = 34.
    totalHeight = lineCount * (height + verticalOffset) - verticalOffset;
    this.maxWidth = maxWidth;
    lineHeight = height;
  }

  public void paint(int x, int y, Graphics g) {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    int clipMaxX = clipX + clipWidth;

    int startX = x;
    // Only the first line is shifted here; each later line is realigned from startX when its break
    // is reached. Centred text moves left by half the line width, right-aligned text by the whole
    // width.
    boolean right = this.alignment == Graphics.RIGHT;
    boolean center = this.alignment == Graphics.HCENTER;
    if (center) {
      x -= lineWidths[0] / 2;
    } else if (right) {
      x -= lineWidths[0];
    }

    int line = 0;

    for (int index = 0; index < this.xOffsets.length; index++) {
      int width = this.charWidths[index];

      if (width != 0) {

        if (width < 0) {

          line++;
          if (center) {
            x = startX - lineWidths[line] / 2;
          } else if (right) {
            x = startX - lineWidths[line];
          } else {
            x = startX;
          }

          y += lineHeight + spacing;

        } else if (x < clipMaxX) {
          // Narrows the clip to this glyph's cell so only its slice of the image shows. Drawing at
          // x minus the glyph's offset lines that slice up with x, and the original clip is
          // restored afterwards.
          g.clipRect(x, y, width, lineHeight);

          g.drawImage(this.image, x - this.xOffsets[index], y, Graphics.LEFT | Graphics.TOP);

          x += width;

          g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
      }
    }
  }

  public int getMaxWidth() {
    return maxWidth;
  }

  public int getTotalHeight() {
    return totalHeight;
  }

  /**
   * Re-breaks lines at the last separator glyph before the width limit. firstWidth applies while
   * the first character is measured and lineWidth after that. Fixed -2 breaks still end a line,
   * and the alignment and line gap are kept for paint.
   */
  public void wrap(int firstWidth, int lineWidth, int verticalOffset, int alignment) {
    this.alignment = alignment;
    spacing = verticalOffset;
    int line = 0;
    short width = 0;
    short maxWidth = 0;
    int separatorIndex = -1;
    short separatorWidth = 0;
    int lineStart = 0;

    for (int index = 0; index < charWidths.length; index++) {
      int charWidth = charWidths[index];

      // -3 marks a separator that was turned into a line break by an earlier wrap
      if (charWidth == -3) {
        // Restoring the glyph width undoes an earlier wrap, so each call starts from the unwrapped
        // text.
        charWidth = glyphWidths[glyphMap[index]];
        charWidths[index] = (byte) charWidth;

      } else if (charWidth == -2) {
        lineWidths[line] = width;

        if (width > maxWidth) {
          maxWidth = width;
        }

        lineStart = index + 1;
        line++;

        if (line >= lineWidths.length) {
          lineWidths = growArray(lineWidths, (byte) 10);
        }

        width = 0;
        continue;
      }

      // Records the latest separator and the line width before it, which is the split point if the
      // line overflows.
      if (glyphMap[index] == separator) {
        separatorIndex = index;
        separatorWidth = width;
      }

      width += charWidth;

      // A break needs a separator after the line's first character; without one the line grows
      // past the limit.
      if (width > firstWidth && separatorIndex > lineStart) {
        charWidths[separatorIndex] = -3;
        lineStart = separatorIndex + 1;

        lineWidths[line] = separatorWidth;

        if (separatorWidth > maxWidth) {
          maxWidth = separatorWidth;
        }

        // The new line keeps the characters after the separator: width 50 with 30 before a 4-pixel
        // separator leaves 16.
        width -= (short) (separatorWidth + glyphWidths[separator]);
        line++;

        if (line >= lineWidths.length) {
          lineWidths = growArray(lineWidths, (byte) 10);
        }
      }

      firstWidth = lineWidth;
    }

    lineWidths[line] = width;

    if (width > maxWidth) {
      maxWidth = width;
    }

    lineCount = line + 1;
    this.maxWidth = maxWidth;
    totalHeight = lineCount * (lineHeight + verticalOffset) - verticalOffset;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  private short[] growArray(short[] array, byte length) {
    short[] newArray = new short[array.length + length];
    System.arraycopy(array, 0, newArray, 0, array.length);
    return newArray;
  }

}
