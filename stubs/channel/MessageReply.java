// Stand-in for Flutter's BinaryMessenger.BinaryReply type.
package channel;

public interface MessageReply {
}
