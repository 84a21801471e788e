/**
 * A labelled text box. Its native field, a TextInputField or, when the constraints carry the
 * password bit 0x10000, a FocusPasswordField, holds and edits the text: the screen adds and
 * focuses that field when the box takes focus, and the box places it inside its frame on every
 * paint. Until the field is on the screen the box draws the text itself, masked for a password.
 */
public class TextField extends Widget {
   /**
    * Size given by setPreferredSize; -1 leaves that side to the layout.
    */
   private int preferredWidth = -1;
   private int preferredHeight = -1;
   /**
    * Cap on the height of the box set by setMaxHeight, or -1 for none.
    */
   private int maxHeight = -1;
   private AppFont font = AppFont.getDefault();
   private int textColor;


   public TextField( String label, String text, int maxSize, int constraints ) {
      this( label, text, maxSize, constraints, null );
   }


   public TextField( String label, String text, int maxSize, int constraints, Style style ) {
      super( label, 0, 1, style );
      // As with a MIDP TextField, a null text is an empty one.
      if( text == null ) {
         text = "";
      }

      if( ( constraints & 0x10000 ) == 0x10000 ) {
         this.nativeField = new FocusPasswordField( "", text, maxSize, 0 );
      } else {
         this.nativeField = new TextInputField( "", text, maxSize, 0 );
      }
   }


   public String getString() {
      return ( (TextInput)this.nativeField ).getText();
   }


   public String getText() {
      return this.getString();
   }


   public void setString( String text ) {
      ( (TextInput)this.nativeField ).setText( text );
      this.invalidate();
   }


   public void setPreferredSize( int width, int height ) {
      this.preferredWidth = width;
      this.preferredHeight = height;
      this.refresh();
   }


   public void setMaxHeight( int height ) {
      this.maxHeight = height;
      this.refresh();
   }


   public void applyStyle( Style style ) {
      super.applyStyle( style );
      this.font = style.font;
      this.textColor = style.getTextColor();
      ( (TextInput)this.nativeField ).setTextStyle( this.font, this.textColor );
   }


   /**
    * The box takes the preferred width, or else the whole width limit (the second argument, as
    * in layoutContent), and one line of text unless a preferred height is given.
    */
   protected void measureContent( int firstWidth, int widthLimit ) {
      this.extentWidth = this.preferredWidth >= 0 && this.preferredWidth < widthLimit ? this.preferredWidth : widthLimit;
      this.extentHeight = this.preferredHeight >= 0 ? this.preferredHeight : this.font.getHeight();
      if( this.maxHeight >= 0 && this.extentHeight > this.maxHeight ) {
         this.extentHeight = this.maxHeight;
      }
   }


   protected void paintContent( int x, int y, int left, int right, GraphicsContext gc ) {
      gc.setColor( this.textColor );
      gc.drawRect( x - 1, y - 1, this.extentWidth + 2, this.extentHeight + 2 );
      // enabled is set once the screen has added the native field (NavigableScreen.applyFocus).
      if( this.enabled ) {
         ( (TextInput)this.nativeField ).positionField( x + gc.getOffsetX(), y + gc.getOffsetY() );
      } else {
         String text = this.getString();
         if( this.nativeField instanceof FocusPasswordField ) {
            text = "*".repeat( text.length() );
         }

         gc.setFont( this.font );
         gc.drawString( text, x, y, 20 );
      }
   }


   protected String getDefaultStyleName() {
      return "textfield";
   }
}
