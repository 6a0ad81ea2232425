// Stand-in for the engine's hold on received message buffers.
package messaging;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NativeBuffers {
    // Keeps each received buffer reachable.
    public static final List<ByteBuffer> buffers = Collections.synchronizedList(new ArrayList<>());

    private NativeBuffers() {
    }

    public static void register(ByteBuffer buffer) {
        buffers.add(buffer);
    }
}
