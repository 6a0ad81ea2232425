// Stand-in for the media player's audio sink, with the fields its callbacks read.
package audio;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioSink {
    // Pending AudioTrack releases.
    public static final AtomicInteger pendingReleaseCount = new AtomicInteger();

    public AudioSinkListener listener;
    public Object currentCallback;
    public SinkConfiguration configuration;
    public AudioOutput output;
    // SystemClock.elapsedRealtime() of the last feed.
    public long lastFeedElapsedRealtimeMs;
    public boolean playing;
    public boolean presentationEnded;
}
