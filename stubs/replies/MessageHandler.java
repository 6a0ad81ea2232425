// Stand-in for a pigeon message handler: answers a message through its reply.
package replies;

public interface MessageHandler {
    void onMessage(Object message, Reply reply);
}
