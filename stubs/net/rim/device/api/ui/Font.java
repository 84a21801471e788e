package net.rim.device.api.ui;

import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.util.Map;

/*
 * Stand-in for the BlackBerry platform's Font, written for this project:
 * a java.awt font sized so that a line of it is the asked number of pixels
 * high, measured with java.awt FontMetrics.
 */
public class Font {

    private static final java.awt.Graphics2D measure =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    private static Font standard;

    final java.awt.Font awtFont;
    private final FontMetrics metrics;

    Font(String family, int style, int height) {
        java.awt.Font f = new java.awt.Font(family, style & 3, height);
        if ((style & 4) != 0) {
            f = f.deriveFont(Map.of(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON));
        }
        f = f.deriveFont((float) height * height / measure.getFontMetrics(f).getHeight());
        awtFont = f;
        metrics = measure.getFontMetrics(f);
    }

    /**
     * The system font, 16 pixels high.
     */
    public static Font getDefault() {
        if (standard == null) {
            standard = new Font(FontFamily.FAMILY_SYSTEM, 0, 16);
        }
        return standard;
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    /**
     * Pixels from the top of a line to its baseline.
     */
    public int getBaseline() {
        return metrics.getAscent();
    }

    public int getAdvance(String text) {
        return metrics.stringWidth(text);
    }

    public int getAdvance(char ch) {
        return metrics.charWidth(ch);
    }
}
