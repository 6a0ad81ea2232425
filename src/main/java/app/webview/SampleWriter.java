package app.webview;

import java.util.HashMap;

import k4.i0_2;

import t1.c0_2;

import w0.o_2;

import z0.q_2;

/**
 * Which method may be called depends on the constructor: accept needs a y2.m_2 owner, a needs an
 * EventTime owner, and a mismatch throws ClassCastException.
 */
public final class SampleWriter implements z0.j_2, z0.f_2 {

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
        q_2 buffer = owner.c;
        buffer.getClass();
        // Bytes are loaded and handed to owner.a.c before d records their metadata, so the order
        // must stay.
        buffer.K(encoded, encoded.length);
        owner.a.c(encoded.length, buffer);
        long start = sample.b;
        o_2 config = owner.h;
        long position = this.offset;
        // -9223372036854775807L marks an unset start time
        if (start != -9223372036854775807L) {
            long base = config.s;
            // With base unset, start is added to offset, so 1000 and 500 give 1500; otherwise
            // offset is dropped, so start 500 and base 200 give 700.
            if (base == Long.MAX_VALUE) {
                position += start;
            } else {
                position = start + base;
            }
        } else {
            x0.e_2.r(config.s == Long.MAX_VALUE);
        }
        // The low bit is always set, so a delta of 0 becomes 1 and 2 becomes 3.
        owner.a.d(position, this.delta | 1, encoded.length, 0, null);
    }


    @Override
    public void a(Object o) {
        EventTime event = (EventTime) this.owner;
        PlaybackStatsListener listener = (PlaybackStatsListener) o;
        HashMap deltaTotals = listener.deltaTotals;
        HashMap offsetTotals = listener.offsetTotals;
        c0_2 id = event.mediaPeriodId;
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
