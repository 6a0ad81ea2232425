/*
 * Tests two SampleWriter constructors: one turns each cue sample into bytes and a sample record on
 * a track output, the other adds an event's numbers into playback stats totals keyed by session.
 */
package app.webview;

import static org.junit.Assert.*;

import com.google.common.collect.ImmutableList;

import cues.CuesWithTiming;
import cues.TranscodingTrackOutput;

import org.junit.Test;

import player.C;
import player.Format;
import player.MediaPeriodId;

public class SampleWriterTest {
    final TranscodingTrackOutput output = new TranscodingTrackOutput();

    {
        output.currentFormat = new Format();
    }

    void write(long startUs, int flags, String text) {
        CuesWithTiming sample = new CuesWithTiming();
        sample.cues = ImmutableList.of();
        sample.startTimeUs = startUs;
        sample.payload = text;
        new SampleWriter(output, 1000, flags).accept(sample);
    }

    @Test
    public void samplesAreWrittenAtTheirTimeAndSessionTotalsAdd() {
        write(500, 2, "cue");
        output.currentFormat.subsampleOffsetUs = 200;
        write(500, 0, "next");
        assertEquals("cuenext", output.delegate.data.toString());
        assertArrayEquals(new long[]{1500, 3, 3, 0}, output.delegate.samples.get(0));
        // Each record is time, flags, size, offset. With the default subsample offset the time is
        // start plus the writer's 1000 (500 to 1500); at offset 200 it is start plus 200 (500 to
        // 700). Flag 1 is added (2 to 3, 0 to 1).
        assertArrayEquals(new long[]{700, 1, 4, 0}, output.delegate.samples.get(1));

        PlaybackStatsListener stats = new PlaybackStatsListener();
        EventTime event = new EventTime();
        new SampleWriter(event, 2, 1000L, 0L).invoke(stats);
        // Without a media period id nothing is totalled.
        assertTrue(stats.deltaTotals.isEmpty());
        event.mediaPeriodId = new MediaPeriodId();
        new SampleWriter(event, 2, 1000L, 0L).invoke(stats);
        new SampleWriter(event, 3, 500L, 0L).invoke(stats);
        String key = stats.sessionManager.sessionKey(null, event.mediaPeriodId);
        assertEquals(5L, stats.deltaTotals.get(key));
        // Both calls share one session key, so the ints sum to 2 + 3 = 5 and the longs to 1000 +
        // 500 = 1500.
        assertEquals(1500L, stats.offsetTotals.get(key));
    }

    @Test
    public void sampleWithTheUnsetStartTime() {
        write(C.TIME_UNSET, 0, "a");
        assertArrayEquals(new long[]{1000, 1, 1, 0}, output.delegate.samples.get(0));
        output.currentFormat.subsampleOffsetUs = 200;
        // An unset start time takes the writer's 1000 alone, but fails once a subsample offset is
        // set.
        assertThrows(IllegalStateException.class, () -> write(C.TIME_UNSET, 0, "b"));
    }
}
