// Stand-in for the media player's Util time conversions.
package z0;

public class e0_2 {
    // Frames at the given sample rate to microseconds.
    public static long S(long frames, int sampleRate) {
        return frames * 1_000_000 / sampleRate;
    }

    // Microseconds to milliseconds; the unset marker stays as it is.
    public static long Z(long us) {
        return us == -9223372036854775807L ? us : us / 1000;
    }
}
