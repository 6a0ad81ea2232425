// Stand-in for Gson's LinkedTreeMap (final there), as the app's code calls it.
package json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class OrderedTreeMap extends AbstractMap<String, Object> {
    private final LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }
}
