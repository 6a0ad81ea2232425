// Stand-in for Flutter's ActivityAware.
package lifecycle;

import app.webview.PluginBinding;

public interface ActivityListener {
    void attachToActivity(PluginBinding binding);

    void reattachToActivity(PluginBinding binding);

    void detachFromActivity();

    void detachFromActivityForConfigChanges();
}
