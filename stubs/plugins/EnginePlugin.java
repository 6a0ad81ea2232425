// Stand-in for Flutter's FlutterPlugin.
package plugins;

import binding.EngineBinding;

public interface EnginePlugin {
    void attachToEngine(EngineBinding binding);

    void detachFromEngine(EngineBinding binding);
}
