/**
 * Holds one string as per-character glyph offsets and widths into a bitmap font strip, together
 * with the width of each line. The constructor measures the hard lines split at -2 markers. wrap
 * re-splits lines at break-character positions for the given limits and marks the chosen breaks -3
 * so a later wrap can undo them. draw walks the widths, starting a new row at any negative marker,
 * and draws each glyph by clipping to its cell and painting the strip shifted by the glyph's
 * offset.
 */
public class WrappedText {

    private final AppImage font;
    private final short[] charOffsets;
    private final byte[] charWidths;
    private final int rowHeight;
    private int gap;
    private final int breakIndex;
    private int totalHeight;
    private int maxLineWidth;
    private int lineCount;
    private short[] lineWidths;
    private final int[] charIndices;
    private final byte[] glyphWidths;
    private int alignment;

    public WrappedText(AppImage font, int[] charIndices, short[] charOffsets,
        byte[] glyphWidths, int rowHeight, int breakIndex, int gap) {
        this.font = font;
        this.charIndices = charIndices;
        this.glyphWidths = glyphWidths;
        this.breakIndex = breakIndex;
        // Starts with room for 20 lines and grows by 10 whenever the line index reaches the end.
        lineWidths = new short[20];
        this.gap = gap;
        this.charOffsets = new short[charIndices.length];
        this.charWidths = new byte[charIndices.length];

        short sum = 0;
        short maxSum = 0;
        short lineIdx = 0;

        for (int i = 0; i < charIndices.length; i++) {
            int charIndex = charIndices[i];
            // Characters missing from the charset (-1) keep width 0 and are skipped when drawing.
            if (charIndex != -1) {
                if (charIndex == -2) {
                    if (sum > maxSum) {
                        maxSum = sum;
                    }
                    // Records the finished line's width: widths a=3, b=4, c=5 for "ab\nc" give
                    // lineWidths {7, 5} and maxLineWidth 7.
                    lineWidths[lineIdx] = sum;
                    sum = 0;
                    charWidths[i] = -2;
                    lineIdx++;
                    if (lineIdx >= lineWidths.length) {
                        lineWidths = growArray(lineWidths, (byte) 10);
                    }
                } else {
                    this.charOffsets[i] = charOffsets[charIndex];
                    byte glyphWidth = glyphWidths[charIndex];
                    this.charWidths[i] = glyphWidth;
                    sum += glyphWidth;
                }
            }
        }

        lineWidths[lineIdx] = sum;
        if (sum > maxSum) {
            maxSum = sum;
        }

        lineCount = lineIdx + 1;
        // totalHeight stacks the rows with gaps between them: 3 lines, rowHeight 10 and gap 1 give
        // 32.
        totalHeight = lineCount * (rowHeight + gap) - gap;
        maxLineWidth = maxSum;
        this.rowHeight = rowHeight;
    }

    public void draw(int x, int y, GraphicsContext graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int clipRight = clipX + clipWidth;
        int startX = x;

        int isEnd = alignment == 8 ? 1 : 0;
        int isCenter = alignment == 1 ? 1 : 0;

        // Alignment 1 centres each line on x and 8 ends it at x; any other value starts it at x.
        if (isCenter != 0) {
            x = startX - lineWidths[0] / 2;
        } else if (isEnd != 0) {
            x = startX - lineWidths[0];
        }

        int lineIndex = 0;

        for (int index = 0; index < charOffsets.length; index++) {
            byte charWidth = charWidths[index];

            if (charWidth != 0) {
                // negative widths mark line breaks
                if (charWidth < 0) {
                    lineIndex++;
                    if (isCenter != 0) {
                        x = startX - lineWidths[lineIndex] / 2;
                    } else if (isEnd != 0) {
                        x = startX - lineWidths[lineIndex];
                    } else {
                        x = startX;
                    }
                    y += rowHeight + gap;
                } else if (x < clipRight) {
                    graphics.setClip(x, y, charWidth, rowHeight);
                    // Shifting the strip left by the glyph's offset lines that glyph up with the
                    // clip cell; the saved clip is restored after each glyph.
                    graphics.drawBitmap(font, x - charOffsets[index], y, 20);
                    x += charWidth;
                    graphics.applyClip(clipX, clipY, clipWidth, clipHeight);
                }
            }
        }
    }

    public int getMaxLineWidth() {
        return maxLineWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    /**
     * limit applies only to the first character; every later check uses nextLimit.
     */
    public void wrap(int limit, int nextLimit, int gap, int alignment) {
        this.alignment = alignment;
        this.gap = gap;

        int lineIdx = 0;
        short lineSum = 0;
        short maxSum = 0;
        int lastBreak = -1;
        short breakSum = 0;
        int lineStart = 0;

        for (int index = 0; index < charWidths.length; index++) {
            byte width = charWidths[index];

            // -3 is a soft break from an earlier wrap, -2 a hard line break
            if (width == -3) {
                // Earlier soft breaks get their real width back, so wrapping starts fresh.
                width = glyphWidths[charIndices[index]];
                charWidths[index] = width;
            } else if (width == -2) {
                lineWidths[lineIdx] = lineSum;
                if (lineSum > maxSum) {
                    maxSum = lineSum;
                }
                lineStart = index + 1;
                lineIdx++;
                if (lineIdx >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
                lineSum = 0;
                continue;
            }

            // Characters equal to breakIndex are candidate breaks, and breakSum is the line width
            // just before one.
            if (charIndices[index] == breakIndex) {
                lastBreak = index;
                breakSum = lineSum;
            }

            lineSum += width;

            // Breaks only at a candidate after the line start; otherwise the line overflows. With
            // widths a=3, b=3, space=2, c=3, d=3 and limit 9, the sum at c is 11, so line one is 6
            // wide and the carried sum becomes 11 - (6 + 2) = 3.
            if (lineSum > limit && lastBreak > lineStart) {
                charWidths[lastBreak] = -3;
                lineStart = lastBreak + 1;
                lineWidths[lineIdx] = breakSum;
                if (breakSum > maxSum) {
                    maxSum = breakSum;
                }
                lineSum -= breakSum + glyphWidths[breakIndex];
                lineIdx++;
                if (lineIdx >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
            }

            limit = nextLimit;
        }

        lineWidths[lineIdx] = lineSum;
        if (lineSum > maxSum) {
            maxSum = lineSum;
        }

        lineCount = lineIdx + 1;
        maxLineWidth = maxSum;
        totalHeight = lineCount * (rowHeight + gap) - gap;
    }

    private short[] growArray(short[] values, byte extra) {
        short[] grown = new short[values.length + extra];
        System.arraycopy(values, 0, grown, 0, values.length);
        return grown;
    }
}
