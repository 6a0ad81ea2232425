// Stand-in for the media player's AudioTrack stream event callback.
package audio;

public class StreamEventCallback {
    public AudioSink sink;
    public Track track;

    public static class Track {
        public int value;
    }
}
