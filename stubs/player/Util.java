// Stand-in for the media player's Util time conversions.
package player;

public class Util {
    // Frames at the given sample rate to microseconds.
    public static long sampleCountToDurationUs(long frames, int sampleRate) {
        return frames * 1_000_000 / sampleRate;
    }

    // Microseconds to milliseconds; the unset marker stays as it is.
    public static long usToMs(long us) {
        return us == C.TIME_UNSET ? us : us / 1000;
    }
}
