// Stand-in for Kotlin's string helpers, as the app's code calls them.
package text;

public final class StringHelpers {

    private StringHelpers() {
    }

    public static boolean endsWithIgnoreCase(String text, String suffix, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.endsWith(suffix);
        }
        return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }
}
