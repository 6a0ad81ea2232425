// Stand-in for Kotlin's map helpers (mapCapacity, putAll of pairs), as the app's code calls them.
package collections;

import core.InfoItem;

import java.util.Map;

public final class MapUtils {
    private MapUtils() {}

    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    @SuppressWarnings("unchecked")
    public static void putAllPairs(Map map, InfoItem[] pairs) {
        for (InfoItem pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }
}
