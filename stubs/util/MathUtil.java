// Stand-in for Kotlin's coerceIn on longs.
package util;

public class MathUtil {
    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }
}
