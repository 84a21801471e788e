/*
 * Native edit field that draws its text only while it holds focus and the active screen is not
 * modal, using the colour from setTextStyle. The focus flag is set by focusAdd and positionField
 * and cleared by focusRemove.
 */
import net.rim.device.api.ui.Graphics;
import net.rim.device.api.ui.component.EditField;

public class TextInputField extends EditField implements TextInput {
   private boolean focused;
   public boolean visible = true;
   private int textColor;   
   
    /**
     * Creates a new TextInputField object
     */
    public TextInputField( String label, String text, int maxNumChars, long style ) {
        super( label, text, maxNumChars, style );
    }
    
    public void focusAdd( boolean alreadyFocused ) {
        super.focusAdd( alreadyFocused );
        this.focused = true;
    }
    
    public void focusRemove() {
        super.focusRemove();
        this.focused = false;
    } 

    public void layout( int width, int height ) {
        // A negative width or height skips the platform layout entirely.
        if (height < 0 || width < 0) return;
        super.layout( width, height );
        return;
    } 
    
    public void paint( Graphics graphics ) {
        
        if( this.focused ){
            if(! StyleRegistry.activeScreen.isModal() ){
                graphics.setColor( this.textColor );
                super.paint( graphics );
            }
        }
    }
    

    public void setTextStyle( AppFont fontSpec, int color ) {
        try {
            // An IllegalStateException from setFont is swallowed, so the colour below is still
            // stored.
            super.setFont( fontSpec.font );
        } catch( java.lang.IllegalStateException e ) {
            /* ignored */
        }
        this.textColor = color;
    }
    
   public void positionField( int x, int y ){
       // Marks the field focused, so paint draws it even when no focusAdd call has come.
       this.focused = true;
       super.setPosition( x, y );
   }
    
    public int getInsertPositionOffset(){
        return getCursorPosition();
    }
    
}
