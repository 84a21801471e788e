/**
 * A screen that stands in front of another one; a screen shown over it paints the wrapped screen
 * beneath instead.
 */
public abstract class Wrapper extends CommandScreen {
    public CommandScreen wrappedScreen;
}
