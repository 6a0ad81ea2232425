// Stand-in for Kotlin's coerceIn/coerceAtMost, as the app's code calls them.
package math;

public final class Closeables {
    private Closeables() {}

    public static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    public static int clampTo(int value, int max) {
        return Math.min(value, max);
    }
}
