// Stand-in for Flutter's MethodChannel: a named channel on the messenger.
package messaging;

import handler.MessageHandler;

public class MethodEndpoint {
    public final MessageBus messenger;
    public final String name;

    public MethodEndpoint(MessageBus messenger, String name, int codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(MessageHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
