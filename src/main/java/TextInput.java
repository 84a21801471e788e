/**
 * The native edit field behind a TextField: a TextInputField, or a FocusPasswordField for
 * passwords. The field holds the text; the TextField styles and places it.
 */
public interface TextInput {

    public String getText();

    public void setText( String text );

    public void setTextStyle( AppFont fontSpec, int color );

    public void positionField( int x, int y );
}
