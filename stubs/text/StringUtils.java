// Stand-in for Kotlin's startsWith with its default ignoreCase, as the app's code calls it.
package text;

public final class StringUtils {
    private StringUtils() {}

    public static boolean startsWith(String value, String prefix) {
        return value.startsWith(prefix);
    }
}
