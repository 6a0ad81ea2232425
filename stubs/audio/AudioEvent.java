// Stand-in for the media player's audio event runnable, posted to the dispatcher's handler.
package audio;

public class AudioEvent implements Runnable {
    public final EventDispatcher dispatcher;
    public final AudioTrackReleased released;
    public final int value;
    public final long durationMs;
    public final long elapsedMs;

    // An AudioTrack released event.
    public AudioEvent(EventDispatcher dispatcher, AudioTrackReleased released, int value) {
        this(dispatcher, released, value, 0L, 0L);
    }

    // An underrun event: buffer size, its duration in ms and the time since the last feed.
    public AudioEvent(EventDispatcher dispatcher, int value, long durationMs, long elapsedMs) {
        this(dispatcher, null, value, durationMs, elapsedMs);
    }

    private AudioEvent(EventDispatcher dispatcher, AudioTrackReleased released, int value, long durationMs, long elapsedMs) {
        this.dispatcher = dispatcher;
        this.released = released;
        this.value = value;
        this.durationMs = durationMs;
        this.elapsedMs = elapsedMs;
    }

    @Override
    public void run() {
        dispatcher.delivered.add(this);
    }
}
