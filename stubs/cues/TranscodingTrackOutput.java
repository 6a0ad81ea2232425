// Stand-in for the media player's transcoding track output, with the track output it writes to.
package cues;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import player.Format;
import player.ParsableByteArray;

public class TranscodingTrackOutput {
    public final TrackOutput delegate = new TrackOutput();
    public ParsableByteArray scratch = new ParsableByteArray();
    public Format currentFormat;

    // Records the sample data and metadata it is given.
    public static class TrackOutput {
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        // {timeUs, flags, size, offset} of each sample.
        public final List<long[]> samples = new ArrayList<>();

        public void sampleData(int length, ParsableByteArray source) {
            data.write(source.data, source.position, length);
            source.position += length;
        }

        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            samples.add(new long[]{timeUs, flags, size, offset});
        }
    }
}
