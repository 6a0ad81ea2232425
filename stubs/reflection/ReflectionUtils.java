// Stand-in for a part of Gson's ReflectionHelper that Gson keeps private, as the app's code calls it.
package reflection;

import com.google.gson.internal.TroubleshootingGuide;

public final class ReflectionUtils {

    private ReflectionUtils() {
    }

    // Gson keeps this suffix private: it points at its guide only for InaccessibleObjectException.
    public static String troubleshootingSuffix(Exception e) {
        if (e.getClass().getName().equals("java.lang.reflect.InaccessibleObjectException")) {
            String message = e.getMessage();
            String id = message != null && message.contains("to module com.google.gson")
                    ? "reflection-inaccessible-to-module-gson"
                    : "reflection-inaccessible";
            return "\nSee " + TroubleshootingGuide.createUrl(id);
        }
        return "";
    }
}
