// Stand-in for the media player's MediaCodec adapter, holding the started codec and its callbacks.
package channel;

import android.media.MediaCodec;

import codec.CodecInstance;

import media.CodecCallbacks;

public class CodecAdapter implements CodecInstance {
    public final MediaCodec codec;
    public final CodecCallbacks callbacks;

    public CodecAdapter(MediaCodec codec, CodecCallbacks callbacks) {
        this.codec = codec;
        this.callbacks = callbacks;
    }
}
