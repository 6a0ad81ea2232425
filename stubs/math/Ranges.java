// Stand-in for Kotlin's coerceIn(0.0, 1.0) on doubles, as the app's code calls it.
package math;

public final class Ranges {
    private Ranges() {}

    public static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
