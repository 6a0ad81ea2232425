// Stand-in for a pigeon reply.
package messaging;

public interface ChannelConsumer {
    void removeStrongReference(Object reply);
}
