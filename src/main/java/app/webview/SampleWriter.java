package app.webview;

import com.google.common.collect.ImmutableList;

import cues.CueEncoder;
import cues.CuesWithTiming;
import cues.TranscodingTrackOutput;

import java.util.HashMap;

import player.Assertions;
import player.C;
import player.Consumer;
import player.Format;
import player.ListenerEvent;
import player.MediaPeriodId;
import player.ParsableByteArray;

/**
 * Which method may be called depends on the constructor: accept needs a TranscodingTrackOutput
 * owner, invoke needs an EventTime owner, and a mismatch throws ClassCastException.
 */
public final class SampleWriter implements ListenerEvent, Consumer {

    public final Object owner;
    public final int delta;
    public final long offset;

    public SampleWriter(TranscodingTrackOutput owner, long offset, int delta) {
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
        TranscodingTrackOutput owner = (TranscodingTrackOutput) this.owner;
        CuesWithTiming sample = (CuesWithTiming) input;
        ImmutableList<?> items = sample.cues;
        owner.currentFormat.getClass();
        byte[] encoded = CueEncoder.encode(sample.payload, items);
        ParsableByteArray buffer = owner.scratch;
        buffer.getClass();
        // Bytes are loaded and handed to sampleData before sampleMetadata records their metadata,
        // so the order must stay.
        buffer.reset(encoded, encoded.length);
        owner.delegate.sampleData(encoded.length, buffer);
        long start = sample.startTimeUs;
        Format format = owner.currentFormat;
        long position = this.offset;
        // C.TIME_UNSET marks an unset start time
        if (start != C.TIME_UNSET) {
            long base = format.subsampleOffsetUs;
            // With base unset, start is added to offset, so 1000 and 500 give 1500; otherwise
            // offset is dropped, so start 500 and base 200 give 700.
            if (base == Long.MAX_VALUE) {
                position += start;
            } else {
                position = start + base;
            }
        } else {
            Assertions.checkState(format.subsampleOffsetUs == Long.MAX_VALUE);
        }
        // The key-frame flag (the low bit) is always set, so a delta of 0 becomes 1 and 2 becomes 3.
        owner.delegate.sampleMetadata(position, this.delta | C.BUFFER_FLAG_KEY_FRAME, encoded.length, 0, null);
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
