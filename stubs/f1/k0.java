// Stand-in for the media player's audio sink, with the fields its callbacks read.
package f1;

import java.util.concurrent.atomic.AtomicInteger;

public class k0 {
    // Pending AudioTrack releases.
    public static final AtomicInteger c0 = new AtomicInteger();

    public a7.x n;
    public Object j;
    public h0_2 p;
    public a0_2 t;
    // SystemClock.elapsedRealtime() of the last feed.
    public long W;
    public boolean O;
    public boolean N;
}
