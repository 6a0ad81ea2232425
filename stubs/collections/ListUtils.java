// Stand-in for Kotlin's listOf(vararg), as the app's code calls it.
package collections;

import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    private ListUtils() {}

    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }
}
