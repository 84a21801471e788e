/*
 * Draws an optional background fill and an image placed inside the rectangle by alignment flags.
 * The image is requested from StyleRegistry on the first draw, with this object as listener, and
 * onUpdate replaces it when it arrives; reset forgets it so that the next draw requests it again.
 */
import java.io.IOException;

public class IconLabel extends Renderer implements UpdateListener {
    private String m_imagePath;
    private AppImage m_image;
    private int m_backgroundColor;
    private boolean m_imageRequested;
    private int m_alignment;
    private boolean m_drawCenteredAtBackside; 
    private int m_xOffset;
    private int m_yOffset;

    public IconLabel() {
    }
    
    public IconLabel(int backgroundColor, String imagepath, int alignment, int bitmapXOffset, int bitmapYOffset) {
        m_backgroundColor = backgroundColor;
        m_imagePath = imagepath;
        m_alignment = alignment;
        m_xOffset = bitmapXOffset;
        m_yOffset = bitmapYOffset;
        // 3 combines the horizontal (1) and vertical (2) centre flags
        m_drawCenteredAtBackside = alignment == 3;
        // A null path counts as already requested, so draw never asks for an image and reset
        // leaves it alone.
        m_imageRequested = imagepath == null;
    }

    public void onUpdate(String url, AppImage image) {
        m_image = image;
    }

    /**
     * A background of -1 skips the fill. Offsets apply before alignment: for x=10, y=5, w=40, h=20
     * with flags 8|0x20 and no offsets, the anchor becomes (50, 25). A failed load is still marked
     * as requested.
     */
    public void draw(int x, int y, int w, int h, GraphicsContext gc) {
        if (!m_imageRequested) {
            try {
                m_image = StyleRegistry.requestImage(m_imagePath, this, false);
            } catch (IOException ioe) {
            }
            m_imageRequested = true;
        }

        if (m_backgroundColor != -1) {
            gc.setColor(m_backgroundColor);
            gc.fillRect(x, y, w, h);
        }
        
        x += m_xOffset;
        y += m_yOffset;
        
        if (m_image != null) {
            if (m_drawCenteredAtBackside) {
                x = x + w / 2;
                y = y + h / 2;
                gc.drawBitmap(m_image, x, y, 3);
            }
            else {
                if ((m_alignment & 1) == 1) {
                    x = x + w / 2;
                }
                else if ((m_alignment & 8) == 8) {
                    x = x + w;
                }

                if ((m_alignment & 2) == 2) {
                    y = y + h / 2;
                }
                else if ((m_alignment & 0x20) == 0x20) {
                    y = y + h;
                }

                gc.drawBitmap(m_image, x, y, m_alignment);
            }
        }
    }

    public void reset() {
        if (m_imagePath != null) {
            m_imageRequested = false;
            m_image = null;
        }
    }
}
