// Stand-in for pigeon's wrapResult, as the app's code calls it.
package pigeon;

import java.util.Collections;
import java.util.List;

public final class PigeonUtils {
    private PigeonUtils() {}

    public static List<Object> wrapResult(Object value) {
        return Collections.singletonList(value);
    }
}
