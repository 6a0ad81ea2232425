// Stand-in for the engine's ImageDecoder-based image codec, as the app's code extends it.
package codecs;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

import app.decode.ImageHeaderListener;

import frames.ImageFrame;

import imaging.ImageOptions;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ImageCodec {
    public final Object frame;

    public ImageCodec(ImageFrame frame) {
        this.frame = frame;
    }

    // Answers null when ImageDecoder can't decode the bytes; the buffer position is left as it was.
    public Bitmap decode(ByteBuffer buffer, ImageOptions options) {
        int position = buffer.position();
        try {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(buffer), new ImageHeaderListener(this));
        } catch (IOException e) {
            return null;
        } finally {
            buffer.position(position);
        }
    }
}
