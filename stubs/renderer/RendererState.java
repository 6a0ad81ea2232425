// Stand-in for the media player's current renderer state, guarded by its lock.
package renderer;

public class RendererState {
    public final Object lock = new Object();
    public Object value;
}
