// Stand-in for Gson's failing ObjectConstructors (private to Gson), as the app's code calls them.
package json;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

public final class FailingConstructor implements ObjectConstructor {
    public final String message;
    public final int kind;

    public FailingConstructor(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    // Every kind (0 inaccessible constructor, 1 abstract type, 2 no unsafe allocation) fails alike.
    @Override
    public Object construct() {
        throw new JsonIOException(message);
    }
}
