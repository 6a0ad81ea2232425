// Stand-in for Gson's ReflectionHelper, as the app's code calls it.
package reflection;

import bitmaps.BitmapUtils;

import com.google.gson.internal.TroubleshootingGuide;
import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.Constructor;

import records.RecordSupport;

public final class ReflectionUtils {
    public static final RecordSupport RECORD_SUPPORT = new RecordSupport();
    public static BitmapUtils utils;

    private ReflectionUtils() {
    }

    public static String describe(Constructor constructor) {
        return ReflectionHelper.constructorToString(constructor);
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
