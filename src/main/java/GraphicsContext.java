/*
 * Wraps a platform Graphics and shifts every drawing call by offsetX and offsetY, which attach
 * resets to zero. It also keeps its own copy of the clip rectangle in those shifted coordinates.
 * attach must come first: it supplies the Graphics and reads the target's starting clip. setClip
 * intersects a request with the current clip and passes the result to applyClip. applyClip keeps
 * at most one pushed context on the Graphics, popping the previous one before pushing the new one.
 * drawString and drawBitmap turn anchor bits in their style argument into a shift of x, and of y
 * for bitmaps.
 */
import net.rim.device.api.system.Bitmap;
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.XYRect;

public class GraphicsContext {

    public Graphics graphics;

    private int offsetX;

    private int offsetY;

    /**
     * Font used to measure text in drawString; the constructor starts it at AppFont.getDefault().
     */
    private AppFont currentFont;

    private int clipX;

    private int clipY;

    private int clipWidth;

    private int clipHeight;

    /**
     * True while a context pushed by applyClip is on the stack, so the next applyClip pops it
     * before pushing again.
     */
    private boolean clipPushed;


    protected GraphicsContext() {
        this.currentFont = AppFont.getDefault();
    }


    public int getOffsetX() {
        return this.offsetX;
    }


    public int getOffsetY() {
        return this.offsetY;
    }


    public void setColor( int color ) {
        this.graphics.setColor( color );
    }


    public void setFont( AppFont fontSpec ) {
        this.currentFont = fontSpec;
        this.graphics.setFont( this.currentFont.font );
    }


    public int getClipX() {
        return this.clipX;
    }


    public int getClipY() {
        return this.clipY;
    }


    public int getClipWidth() {
        return this.clipWidth;
    }


    public int getClipHeight() {
        return this.clipHeight;
    }


    /**
     * Intersects the request with the stored clip. For example, with a clip of 0,0,100,100, the
     * call setClip(-10,20,50,200) trims the left side to x=0 and width 40, then cuts the height to
     * 80, giving 0,20,40,80. A request wholly outside the clip ends with a zero or negative width
     * or height, which is passed on unchanged.
     */
    public void setClip( int x, int y, int width, int height ) {
        int cl = this.clipX;
        if( x < cl ) {
            width -= cl - x;
            x = cl;
        }

        int ct = this.clipY;
        if( y < ct ) {
            height -= ct - y;
            y = ct;
        }

        int cr = cl + this.clipWidth;
        if( x + width > cr ) {
            width = cr - x;
        }

        int cb = ct + this.clipHeight;
        if( y + height > cb ) {
            height = cb - y;
        }

        this.applyClip( x, y, width, height );
    }


    public void applyClip( int x, int y, int width, int height ) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
        // The colour is read before the swap and set again after the push, so the caller's drawing
        // colour carries into the new context.
        int color = this.graphics.getColor();
        if( this.clipPushed ) {
            try {
                this.graphics.popContext();
            } catch( Exception e ) {
                // Any failure from popContext is ignored, and the new context is still pushed.
                ; // Graphics popContext error ignore
            }
        }

        // The stored clip stays in unshifted coordinates; only the rectangle pushed to the
        // Graphics gets the offsets added.
        x += this.offsetX;
        y += this.offsetY;
        this.graphics.pushContext( x, y, width, height, 0, 0 );
        this.graphics.setColor( color );
        this.clipPushed = true;
    }


    public void drawLine( int x, int y, int x2, int y2 ) {
        this.graphics.drawLine( x + this.offsetX, y + this.offsetY, x2 + this.offsetX, y2 + this.offsetY );
    }


    public void fillRect( int x, int y, int width, int height ) {
        this.graphics.fillRect( x + this.offsetX, y + this.offsetY, width, height );
    }


    public void drawRect( int x, int y, int width, int height ) {
        this.graphics.drawRect( x + this.offsetX, y + this.offsetY, width, height );
    }


    public void drawRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
        this.graphics.drawRoundRect( x + this.offsetX, y + this.offsetY, width, height, arcWidth, arcHeight );
    }


    public void fillRoundRect( int x, int y, int width, int height, int arcWidth, int arcHeight ) {
        this.graphics.fillRoundRect( x + this.offsetX, y + this.offsetY, width, height, arcWidth, arcHeight );
    }


    public void fillArc( int x, int y, int width, int height, int startAngle, int arcAngle ) {
        this.graphics.fillArc( x + this.offsetX, y + this.offsetY, width, height, startAngle, arcAngle );
    }


    public void drawString( String text, int x, int y, int style ) {
        // With bit 8 set, x is moved left by the full advance, so the text ends at the given x.
        // With only bit 1 set, x moves left by half the advance. Neither bit leaves x as given.
        if( ( style & 8 ) == 8 ) {
            x -= this.currentFont.font.getAdvance( text );
        } else if( ( style & 1 ) == 1 ) {
            x -= this.currentFont.font.getAdvance( text ) / 2;
        }

        this.graphics.drawText( text, x + this.offsetX, y + this.offsetY, 54 );
    }


    public void drawBitmap( AppImage image, int x, int y, int style ) {
        Bitmap bitmap = image.bitmap;
        int width = bitmap.getWidth();
        // Horizontal shift works the same way as in drawString, using the bitmap width. For
        // example, width 40 with bit 1 moves x left by 20. Bits 32 and 2 shift y by the full or
        // half height in the same way.
        if( ( style & 8 ) == 8 ) {
            x -= width;
        } else if( ( style & 1 ) == 1 ) {
            x -= width / 2;
        }

        int height = bitmap.getHeight();
        if( ( style & 32 ) == 32 ) {
            y -= height;
        } else if( ( style & 2 ) == 2 ) {
            y -= height / 2;
        }

        this.graphics.drawBitmap( x + this.offsetX, y + this.offsetY, width, height, bitmap, 0, 0 );
    }


    public void fillTriangle( int x0, int y0, int x1, int y1, int x2, int y2 ) {
        int[] xPoints = new int[] {
            x0 + this.offsetX, x1 + this.offsetX, x2 + this.offsetX
        };
        int[] yPoints = new int[] {
            y0 + this.offsetY, y1 + this.offsetY, y2 + this.offsetY
        };
        // Both optional arguments are null, so the path is the three shifted corner points alone.
        this.graphics.drawFilledPath( xPoints, yPoints, null, null );
    }


    public void attach( Graphics target ) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.graphics = target;
        // Cleared so the first applyClip on the new target does not pop a context that was pushed
        // on an earlier Graphics.
        this.clipPushed = false;
        try {
            XYRect rect = target.getClippingRect();
            this.clipX = rect.x;
            this.clipY = rect.y;
            this.clipWidth = rect.width;
            this.clipHeight = rect.height;
        } catch( Exception e ) {
            // If reading the clipping rectangle throws, the clip falls back to the full screen at
            // the origin.
            this.clipX = 0;
            this.clipY = 0;
            this.clipWidth = Graphics.getScreenWidth();
            this.clipHeight = Graphics.getScreenHeight();
        }

    }
}
