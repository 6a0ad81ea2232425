// Stand-in for the media player's AudioTrack buffer configuration.
package f1;

public class o_2 {
    // Buffer size in bytes.
    public int f;
}
