// Stand-in for the media player's cues with timing: items, start time (us) and payload.
package y2;

public class a_2 {
    public k4.i0_2 a;
    public long b;
    public String c;
}
