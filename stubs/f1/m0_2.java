// Stand-in for the media player's audio renderer, with the fields the sink callbacks read.
package f1;

public class m0_2 {
    public r_2 R0;
    public d1.j0_2 S;
    public final Object k = new Object();
    public w1.r_2 B;
}
