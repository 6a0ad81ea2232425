package app.webview;

import app.permissions.PermissionManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Binds a plugin to its target. For an activity, target is the Activity, format the set of
 * permission listeners, and listeners those the activity hands permission results to. For a
 * codec, target is its CodecInfo and format its MediaFormat, with surface, crypto and callbacks.
 */
public final class PluginBinding {
    public Object target;
    public Object format;
    public Object surface;
    public Object crypto;
    public Object callbacks;
    public final Set<PermissionManager> listeners = new LinkedHashSet<>();

    public void addListener(PermissionManager listener) {
        listeners.add(listener);
    }

    public void removeListener(PermissionManager listener) {
        listeners.remove(listener);
    }
}
