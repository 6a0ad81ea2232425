package app.webview;

import java.util.HashMap;

import k4.i0_2;

import player.Assertions;
import player.C;
import player.Consumer;
import player.Format;
import player.ListenerEvent;
import player.MediaPeriodId;
import player.ParsableByteArray;

/**
 * Which method may be called depends on the constructor: accept needs a y2.m_2 owner, invoke needs
 * an EventTime owner, and a mismatch throws ClassCastException.
 */
public final class SampleWriter implements ListenerEvent, Consumer {

    public final Object owner;
    public final int delta;
    public final long offset;

    public SampleWriter(y2.m_2 owner, long offset, int delta) {
        this.owner = owner;
        this.offset = offset;
        this.delta = delta;
    }

    public SampleWriter(EventTime owner, int delta, long offset, long ignored) {
        this.owner = owner;
        this.delta = delta;
        this.offset = offset;
    }

    @Override
    public void accept(Object input) {
        y2.m_2 owner = (y2.m_2) this.owner;
        y2.a_2 sample = (y2.a_2) input;
        i0_2 items = sample.a;
        owner.h.getClass();
        byte[] encoded = o6.c_2.t(sample.c, items);
        ParsableByteArray buffer = owner.c;
        buffer.getClass();
        // Bytes are loaded and handed to owner.a.c before d records their metadata, so the order
        // must stay.
        buffer.reset(encoded, encoded.length);
        owner.a.c(encoded.length, buffer);
        long start = sample.b;
        Format config = owner.h;
        long position = this.offset;
        // C.TIME_UNSET marks an unset start time
        if (start != C.TIME_UNSET) {
            long base = config.subsampleOffsetUs;
            // With base unset, start is added to offset, so 1000 and 500 give 1500; otherwise
            // offset is dropped, so start 500 and base 200 give 700.
            if (base == Long.MAX_VALUE) {
                position += start;
            } else {
                position = start + base;
            }
        } else {
            Assertions.checkState(config.subsampleOffsetUs == Long.MAX_VALUE);
        }
        // The low bit is always set, so a delta of 0 becomes 1 and 2 becomes 3.
        owner.a.d(position, this.delta | 1, encoded.length, 0, null);
    }


    @Override
    public void invoke(Object o) {
        EventTime event = (EventTime) this.owner;
        PlaybackStatsListener listener = (PlaybackStatsListener) o;
        HashMap deltaTotals = listener.deltaTotals;
        HashMap offsetTotals = listener.offsetTotals;
        MediaPeriodId id = event.mediaPeriodId;
        // Nothing is recorded without an id; a new key starts both totals from 0.
        if (id != null) {
            String key = listener.sessionManager.sessionKey(event.timeline, id);
            Long offsetTotal = (Long) offsetTotals.get(key);
            Long deltaTotal = (Long) deltaTotals.get(key);
            offsetTotals.put(key, Long.valueOf((offsetTotal == null ? 0L : offsetTotal.longValue()) + this.offset));
            deltaTotals.put(key, Long.valueOf((deltaTotal != null ? deltaTotal.longValue() : 0L) + this.delta));
        }
    }
}
