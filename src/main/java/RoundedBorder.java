/**
 * Renderer that fills a rounded rectangle in fillColor and then outlines it in outlineColor, with
 * the same corner arcs. The inherited weight, set from thickness, sets the outline's thickness.
 * The no-argument constructor leaves the colours, corners and weight at zero.
 */
public class RoundedBorder extends Renderer {   

    private int fillColor;

    private int cornerWidth;

    private int cornerHeight;

    private int outlineColor;


    public RoundedBorder( int fillColor, int cornerWidth, int cornerHeight, int outlineColor, int thickness ) {
        this.fillColor = fillColor;
        this.cornerWidth = cornerWidth;
        this.cornerHeight = cornerHeight;
        this.outlineColor = outlineColor;
        this.weight = thickness;
    }


    /**
     * The rect is filled with fillColor, then outlined in outlineColor.
     */
    public void draw( int x, int y, int w, int h, GraphicsContext gc ) {
        gc.setColor( this.fillColor );
        gc.fillRoundRect( x, y, w, h, this.cornerWidth, this.cornerHeight );
        // The outline box is one pixel smaller in each direction, so its right and bottom edges
        // fall inside the filled w by h area.
        --w;
        --h;
        gc.setColor( this.outlineColor );
        gc.drawRoundRect( x, y, w, h, this.cornerWidth, this.cornerHeight );
        // weight is the outline thickness. Thickness 3 draws rings inset by 0, 1 and 2 pixels.
        if( this.weight > 1 ) {
            int i = this.weight - 1;

            for( ; i > 0; --i ) {
                gc.drawRoundRect( x + i, y + i, w - ( 2 * i ), h - ( 2 * i ), this.cornerWidth, this.cornerHeight );
            }
        }
    }


    public RoundedBorder() {
    }
}
