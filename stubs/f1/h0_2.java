// Stand-in for the media player's audio sink configuration.
package f1;

public class h0_2 {
    // Output frame size in bytes, -1 when unknown.
    public int l;
    public Object o;
}
