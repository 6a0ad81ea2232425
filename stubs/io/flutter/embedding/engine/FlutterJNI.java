// Stand-in for the Flutter engine's FlutterJNI: its native image header callback keeps each handle's size.
package io.flutter.embedding.engine;

import android.util.Size;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlutterJNI {
    public static final Map<Long, Size> headerSizes = new ConcurrentHashMap<>();

    public static void b(long handle, int width, int height) {
        headerSizes.put(handle, new Size(width, height));
    }
}
