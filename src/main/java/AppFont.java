import net.rim.device.api.ui.Font;
import net.rim.device.api.ui.FontFamily;

/**
 * A Font class for drawing text on the screen. This class 
 * integrates with Style and derived objects.
 *
 */

public final class AppFont {

    /** The standard "plain" font (default) */
    private static AppFont std = null;

    private final int face;
    private final int style;
    private final int size;

    // Cache some commonly used font properties (for speed).
    private final int height;
    private final int baseline;
    protected Font font;
    
    /**
     * Private constructor called from factory methods.
     *
     * @preconditions all args are legal
     */

    private AppFont(int face, int style, int size) throws ClassNotFoundException {
        this.face = face;
        this.style = style;
        this.size = size;

        // An all-zero face, style and size selects the platform default font.
        if ((this.face == 0) &&
            (this.style == 0) &&
            (this.size == 0)) {
                font = Font.getDefault();
        }
        else {
        	FontFamily family = FontFamily.forName(FontFamily.FAMILY_SYSTEM);
        	

        	int rimStyle = 0;
        	// Style bits 1, 2 and 4 are copied one-to-one into the RIM style; other bits are
        	// dropped.
        	if ((style & 1) == 1)
        		rimStyle = rimStyle | 1;
        	if ((style & 2) == 2)
        		rimStyle = rimStyle | 2;
        	if ((style & 4) == 4) 
				rimStyle = rimStyle | 4;
        	
        	int height = 0;
        	
        	// Size 8 gives 12 pixels, size 0 gives 16, and any other size gives 20.
        	if (size == 8)
        		height = 12;
        	else if (size == 0)
        		height = 16;
        	else 
        		height = 20;

        	font = family.getFont(rimStyle, height, 0);
        	if (font == null)
        		font = Font.getDefault();
        }

        // Height and baseline are cached from the font. 12 and 10 apply only when no font was
        // obtained.
        if (font != null) {
        	height = font.getHeight();
        	baseline =  font.getBaseline();
        }
        else {
        	height = 12;
        	baseline = 10;
        }
    }

    /**
     * Get the default (plain) version of the font
     */

    public static AppFont getDefault() {
        // Built lazily once. If the constructor throws, std stays null, this call returns null,
        // and later calls try again.
        if (std == null) {
            try
            {
                std = new AppFont(0, 0, 0);
            }
            catch (ClassNotFoundException e) {
                // Font family not available
            }
            catch (Exception e) {
            }
        }
        return std;
    }
    
    /**
     * Factory method for constructing a new font object. Falls back to
     * the default font if the system font family is not available.
     *
     * @return new font object
     */


    public static AppFont create(int face, int style, int size) {
		try {
			return new AppFont(face,style,size);
		}
		catch (ClassNotFoundException e) {
		    // If the system font family is missing, the shared default is returned instead.
		    return AppFont.getDefault();
		}
    }
    
    /**
     * Get the height of this font.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Get the width of a character in this font
     */
    public int charWidth(char ch) {
    	return font.getAdvance(ch);
    }

    /**
     * Get the width of a string in this font
     */
    public int textWidth(String s) {
    	return font.getAdvance(s);
    }
}
