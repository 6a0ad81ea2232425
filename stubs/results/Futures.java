// Stand-in for pigeon's wrapResult, as the app's code calls it.
package results;

import java.util.Collections;
import java.util.List;

public final class Futures {
    private Futures() {}

    public static List<Object> immediate(Object value) {
        return Collections.singletonList(value);
    }
}
