// Stand-in for Gson's ReflectionAccessFilterHelper.getFilterResult, called as the app does: with no arguments.
package reflection;

import com.google.gson.internal.ReflectionAccessFilterHelper;

import java.util.Collections;

public final class AccessFilters {

    private AccessFilters() {
    }

    // Looks up the reflection access filter result for the (empty) filter list, as Gson does.
    public static void getFilterResult() {
        ReflectionAccessFilterHelper.getFilterResult(Collections.emptyList(), Object.class);
    }
}
