// Stand-in for the media player's audio event runnable, posted to the dispatcher's handler.
package f1;

public class p_2 implements Runnable {
    public final r_2 dispatcher;
    public final l0_2 released;
    public final int value;
    public final long durationMs;
    public final long elapsedMs;

    // An AudioTrack released event.
    public p_2(r_2 dispatcher, l0_2 released, int value) {
        this(dispatcher, released, value, 0L, 0L);
    }

    // An underrun event: buffer size, its duration in ms and the time since the last feed.
    public p_2(r_2 dispatcher, int value, long durationMs, long elapsedMs) {
        this(dispatcher, null, value, durationMs, elapsedMs);
    }

    private p_2(r_2 dispatcher, l0_2 released, int value, long durationMs, long elapsedMs) {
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
