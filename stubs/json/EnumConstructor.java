// Stand-in for Gson's EnumSet/EnumMap constructors (private to Gson), as the app's code calls them.
package json;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

public final class EnumConstructor implements ObjectConstructor {
    public final Type type;
    public final int kind;

    public EnumConstructor(Type type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    // Kind 0 makes an empty EnumSet of the element enum, kind 1 an empty EnumMap of the key enum.
    @Override
    public Object construct() {
        String label = kind == 0 ? "EnumSet" : "EnumMap";
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return kind == 0 ? EnumSet.noneOf((Class) argument) : new EnumMap((Class) argument);
            }
        }
        throw new JsonIOException("Invalid " + label + " type: " + type.toString());
    }
}
