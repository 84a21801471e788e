/*
 * Loads a bitmap font from a classpath resource and turns strings into WrappedText glyph runs or
 * pixel widths. getFont hands out one shared instance per path from a static cache. The resource
 * is read lazily by the first call to layoutText, stringWidth or getHeight. While loading
 * keeps failing, each of those calls retries it and returns null or -1.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class ResourceFont {

    /**
     * Keyed by resource path and never cleared, so a path maps to the same instance for the life
     * of the class.
     */
    private static Hashtable cache = new Hashtable();
    private String resourcePath;
    private AppImage font;
    private boolean caseSensitive;
    private byte[] charWidths;
    private short[] charOffsets;
    private String charset;
    private int height;
    private int spaceIndex;

    private ResourceFont(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    private void load() {
        InputStream is = null;

        try {
            is = getClass().getResourceAsStream(resourcePath);
            if (is == null) {
                return;
            }

            // Resource layout: a case-sensitivity flag, the charset as a UTF string, one width
            // byte per charset character, then the strip image read from the same stream.
            DataInputStream dis = new DataInputStream(is);
            caseSensitive = dis.readBoolean();
            charset = dis.readUTF();
            spaceIndex = charset.indexOf(' ');
            int numChars = charset.length();
            charWidths = new byte[numChars];
            charOffsets = new short[numChars];
            short currentOffset = 0;

            // Offsets are running sums of the widths, so widths 3, 5, 4 give offsets 0, 3, 8: each
            // glyph's starting column in the strip.
            for (int i = 0; i < numChars; i++) {
                byte w = dis.readByte();
                charWidths[i] = w;
                charOffsets[i] = currentOffset;
                currentOffset = (short) (currentOffset + w);
            }

            font = AppImage.read(is);
            height = font.getHeight();
            // Only reached on success; a failed read leaves font null, so the next caller tries
            // again.
            resourcePath = null;
        } catch (IOException e) {
            // loading failure silently ignored
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public WrappedText layoutText(String input) {
        if (font == null) {
            load();
            if (font == null) {
                return null;
            }
        }

        // When the flag is false the text is lowercased first, so charset lookups only ever see
        // lower-case characters.
        if (!caseSensitive) {
            input = input.toLowerCase();
        }

        int len = input.length();
        int[] indices = new int[len];

        // -2 marks a line break, -1 a character missing from the charset
        for (int i = len - 1; i >= 0; i--) {
            char ch = input.charAt(i);
            if (ch == '\n') {
                indices[i] = -2;
            } else {
                indices[i] = charset.indexOf(ch);
            }
        }

        // The space's charset index becomes the wrap break index, and the row gap starts at 1.
        return new WrappedText(font, indices, charOffsets, charWidths, height, spaceIndex, 1);
    }

    public static ResourceFont getFont(String path) {
        ResourceFont rf = (ResourceFont) cache.get(path);
        if (rf == null) {
            rf = new ResourceFont(path);
            cache.put(path, rf);
        }
        return rf;
    }

    public int stringWidth(String s) {
        if (font == null) {
            load();
            if (font == null) {
                return -1;
            }
        }
        // Lowercased as in layoutText, so the width matches the glyphs drawn.
        if (!caseSensitive) {
            s = s.toLowerCase();
        }
        int total = 0;
        // Linear charset lookup for each character; a character not found adds nothing to the
        // total.
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < charset.length(); j++) {
                if (charset.charAt(j) == ch) {
                    total += charWidths[j];
                    break;
                }
            }
        }
        return total;
    }

    public int getHeight() {
        if (font == null) {
            load();
            if (font == null) {
                return -1;
            }
        }
        return height;
    }
}
