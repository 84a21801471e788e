/*
 * Loads a bitmap font lazily from a resource that holds a case flag, a charset string, one advance
 * byte per glyph and then the glyph strip image. It uses the font to measure strings and to turn
 * text into glyph-index layouts. Instances are shared per resource path through a static cache.
 * Every public instance method triggers the load on first use and reports failure with -1 or null.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont {

    /**
     * Sums the advance of each character by a linear search of the charset. Characters not found
     * add nothing, and matching uses the string exactly as given.
     */
    public int measureWidth(final String str) {
        // A null image means the load has not happened yet or failed, so every call retries it.
        if (this.glyphImage == null) {
            this.loadFontData();
            if (this.glyphImage == null) {
                return -1;
            }
        }
        int width = 0;
        for (int i = 0; i < str.length(); ++i) {
            final char ch = str.charAt(i);
            for (int j = 0; j < this.charset.length(); ++j) {
                if (this.charset.charAt(j) == ch) {
                    width += this.glyphAdvances[j];
                    break;
                }
            }
        }
        return width;
    }

    /**
     * Uses the same lazy load as measureWidth. The height is that of the whole glyph strip image.
     */
    public int getHeight() {
        if (this.glyphImage == null) {
            this.loadFontData();
            if (this.glyphImage == null) {
                return -1;
            }
        }
        return this.imageHeight;
    }
    /**
     * Shared by every caller of getFont and keyed by resource path.
     */
    private static Hashtable fontCache;
    private String resourcePath;
    private String charset;
    private int imageHeight;
    /**
     * X offset of each glyph inside the strip, the running sum of the earlier advances.
     */
    private short[] glyphOffsets;
    private byte[] glyphAdvances;
    private Image glyphImage;
    private boolean caseSensitive;
    private int spaceIndex;

    private void loadFontData() {
        InputStream rsrc = null;
        try {
            rsrc = this.getClass().getResourceAsStream(this.resourcePath);
            if (rsrc != null) {
                final DataInputStream stream = new DataInputStream(rsrc);
                this.caseSensitive = stream.readBoolean();
                this.charset = stream.readUTF();
                // Holds -1 when the charset has no space character.
                this.spaceIndex = this.charset.indexOf(32);
                final int n = this.charset.length();
                this.glyphAdvances = new byte[n];
                this.glyphOffsets = new short[n];
                // Example: advances 3, 5, 4 give offsets 0, 3, 8.
                int offset = 0;
                for (int i = 0; i < n; ++i) {
                    final byte width = stream.readByte();
                    this.glyphAdvances[i] = width;
                    this.glyphOffsets[i] = (short) offset;
                    offset += width;
                }
                // The image is decoded from the rest of the same stream, so its bytes must follow
                // the advance bytes directly.
                this.glyphImage = Image.createImage(rsrc);
                this.imageHeight = this.glyphImage.getHeight();
                // Cleared only after a full load. An IOException leaves the image null, so the
                // next public call tries again with the path still set.
                this.resourcePath = null;
            }
        } catch (IOException e) {
        } finally {
            if (rsrc != null) {
                try {
                    rsrc.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private BitmapFont(final String path) {
        this.resourcePath = path;
    }

    public BitmapText layoutText(String text) {
        if (this.glyphImage == null) {
            this.loadFontData();
            if (this.glyphImage == null) {
                return null;
            }
        }
        // Text is lowercased before lookup, so uppercase input is matched against the charset's
        // lowercase entries.
        if (!this.caseSensitive) {
            text = text.toLowerCase();
        }
        final int len = text.length();
        final int[] indices = new int[len];
        // Each index is the character's charset position: -1 for a character not in the charset,
        // -2 for a newline.
        for (int i = len - 1; i >= 0;) {
            final char ch = text.charAt(i);
            if (ch == '\n') {
                indices[i] = -2;
            } else {
                indices[i] = this.charset.indexOf(ch);
            }
            --i;
        }
        final BitmapText layout = new BitmapText(this.glyphImage, indices, this.glyphOffsets, this.glyphAdvances, this.imageHeight, this.spaceIndex, 1);
        return layout;
    }

    /**
     * Equal paths return the same instance. Nothing is read from the resource until a measuring or
     * layout call.
     */
    public static BitmapFont getFont(final String path) {
        BitmapFont result = (BitmapFont) BitmapFont.fontCache.get(path);
        if (result == null) {
            result = new BitmapFont(path);
            BitmapFont.fontCache.put(path, result);
        }
        return result;
    }

    static {
        BitmapFont.fontCache = new Hashtable();
    }
}
