// Stand-in for the media player's audio sink callback holder.
package f1;

public class e0_2 {
    public k0 a;
}
