// Stand-in for the media player's AudioTrack stream event callback.
package f1;

public class f0_2 {
    public k0 b;
    public Track a;

    public static class Track {
        public int a;
    }
}
