// Stand-in for Flutter's BinaryMessenger.BinaryMessageHandler, as the app's code implements it.
package messaging;

import channel.MessageReply;

import java.nio.ByteBuffer;

public interface ChannelHandler {
    void handleMessage(ByteBuffer message, MessageReply reply);
}
