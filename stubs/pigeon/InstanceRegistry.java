// Stand-in for pigeon's instance manager: instances kept under the identifiers Dart gives them.
package pigeon;

import java.util.HashMap;

public class InstanceRegistry {
    private final HashMap<Long, Object> instances = new HashMap<>();

    public void addInstance(long identifier, Object instance) {
        if (instances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier has already been added: " + identifier);
        }
        instances.put(identifier, instance);
    }

    public Object getInstance(long identifier) {
        return instances.get(identifier);
    }
}
