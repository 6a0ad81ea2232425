// Stand-in for the media player's current renderer state, guarded by its lock c.
package w1;

public class r_2 {
    public final Object c = new Object();
    public Object f;
}
