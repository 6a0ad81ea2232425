// Stand-in for Gson's reflection access filter lookup, as the app's code calls it.
package types;

import com.google.gson.internal.ReflectionAccessFilterHelper;

import java.util.Collections;

public final class TypeUtils {

    private TypeUtils() {
    }

    // Looks up the reflection access filter result for the (empty) filter list, as Gson does.
    public static void ensure() {
        ReflectionAccessFilterHelper.getFilterResult(Collections.emptyList(), Object.class);
    }
}
