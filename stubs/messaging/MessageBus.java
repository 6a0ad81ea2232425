// Stand-in for the Flutter engine's binary messenger: routes each channel's calls to its handler.
package messaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import call.MethodCall;
import handler.MessageHandler;
import result.ResultCallback;

public class MessageBus {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Sends a call as the Dart side does; a channel with no handler answers not implemented. */
    public void send(String channel, String method, Object arguments, ResultCallback result) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.handle(new MethodCall(method, arguments, result), result);
        } catch (IOException | RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
