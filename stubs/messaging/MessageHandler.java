// Stand-in for pigeon's message handler.
package messaging;

public interface MessageHandler {
    void dispatchCall(Object message, call.MethodCall reply);
}
