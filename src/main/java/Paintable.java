/**
 * Anything that paints its content through a GraphicsContext; a screen shown over another paints
 * the one beneath through this.
 */
public interface Paintable {

    public void paintContent(GraphicsContext gc);

}
