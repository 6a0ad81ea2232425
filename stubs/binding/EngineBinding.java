// Stand-in for Flutter's FlutterPluginBinding: what a plugin gets from the engine.
package binding;

import android.content.Context;

import messaging.MessageBus;

public class EngineBinding {
    public final Context context;
    public final MessageBus messenger;

    public EngineBinding(Context context, MessageBus messenger) {
        this.context = context;
        this.messenger = messenger;
    }
}
