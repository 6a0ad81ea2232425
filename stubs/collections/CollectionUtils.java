// Stand-in for Kotlin's joinToString (its $default form, with the defaults mask), as the app's code calls it.
package collections;

public final class CollectionUtils {
    private CollectionUtils() {}

    // Mask bits as Kotlin numbers them (bit 0 is the receiver): 2 separator, 4 prefix, 8 postfix,
    // 16 limit, 32 truncated. No limit is applied, so truncated is never used.
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, CharSequence truncated, int mask) {
        if ((mask & 2) != 0) {
            separator = ", ";
        }
        if ((mask & 4) != 0 || prefix == null) {
            prefix = "";
        }
        if ((mask & 8) != 0 || postfix == null) {
            postfix = "";
        }
        StringBuilder builder = new StringBuilder(prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(item);
            first = false;
        }
        return builder.append(postfix).toString();
    }
}
