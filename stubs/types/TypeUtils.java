// Stand-in for Gson's internal type helpers, as the app's code calls them.
package types;

import com.google.gson.internal.GsonTypes;
import com.google.gson.internal.ReflectionAccessFilterHelper;

import java.lang.reflect.Type;
import java.util.Collections;

public final class TypeUtils {

    private TypeUtils() {
    }

    public static Type normalize(Type type) {
        return GsonTypes.canonicalize(type);
    }

    public static Class rawTypeOf(Type type) {
        return GsonTypes.getRawType(type);
    }

    public static boolean typesEqual(Type a, Type b) {
        return GsonTypes.equals(a, b);
    }

    public static String typeToString(Type type) {
        return GsonTypes.typeToString(type);
    }

    // Looks up the reflection access filter result for the (empty) filter list, as Gson does.
    public static void ensure() {
        ReflectionAccessFilterHelper.getFilterResult(Collections.emptyList(), Object.class);
    }
}
