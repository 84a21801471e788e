public class RoundedBorder extends Renderer {   

    private int outerColor;

    private int cornerWidth;

    private int cornerHeight;

    private int innerColor;


    public RoundedBorder( int outerColor, int cornerWidth, int cornerHeight, int innerColor, int thickness ) {
        this.outerColor = outerColor;
        this.cornerWidth = cornerWidth;
        this.cornerHeight = cornerHeight;
        this.innerColor = innerColor;
        this.weight = thickness;
    }


    /**
     * The rect is filled with outerColor, then outlined in innerColor.
     */
    public void draw( int x, int y, int w, int h, GraphicsContext gc ) {
        gc.setColor( this.outerColor );
        gc.fillRoundRect( x, y, w, h, this.cornerWidth, this.cornerHeight );
        --w;
        --h;
        gc.setColor( this.innerColor );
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
