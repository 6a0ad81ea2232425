// Stand-in for Kotlin's compiled string concatenation helper, as the app's code calls it.
package text;

public final class Strings {
    private Strings() {}

    public static String concat(String first, Object second, String third, String fourth) {
        return first + String.valueOf(second) + third + fourth;
    }
}
