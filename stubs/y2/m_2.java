// Stand-in for the media player's transcoding track output, with the track output it writes to.
package y2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class m_2 {
    public final TrackOutput a = new TrackOutput();
    public player.ParsableByteArray c = new player.ParsableByteArray();
    public player.Format h;

    // Records the sample data and metadata it is given.
    public static class TrackOutput {
        public final ByteArrayOutputStream data = new ByteArrayOutputStream();
        // {timeUs, flags, size, offset} of each sample.
        public final List<long[]> samples = new ArrayList<>();

        public void c(int length, player.ParsableByteArray source) {
            data.write(source.data, source.position, length);
            source.position += length;
        }

        public void d(long timeUs, int flags, int size, int offset, Object cryptoData) {
            samples.add(new long[]{timeUs, flags, size, offset});
        }
    }
}
