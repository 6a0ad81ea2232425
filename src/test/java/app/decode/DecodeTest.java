/*
 * Checks BitmapImageCodec's decoding of PNG bytes under ImageOptions, and ByteArrayMediaSource's
 * positioned reads. decode wraps the bytes and builds the codec with a frame derived from the
 * mode, so each test looks up the reported header size under that frame's key.
 */
package app.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Size;

import frames.ImageFrame;
import imaging.ImageOptions;
import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class DecodeTest {
    static byte[] png(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills each pixel from its index so the image has varied content; quality 100 has no
        // effect on PNG, which is lossless.
        for (int i = 0; i < w * h; i++) {
            b.setPixel(i % w, i / w, i * 7919);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static Bitmap decode(byte[] bytes, int mode, ImageOptions options) {
        // The frame gets mode + 5, so mode 0 reports its header size under key 5 and mode 1 under
        // key 6.
        return new BitmapImageCodec(new ImageFrame(mode + 5), mode).decode(ByteBuffer.wrap(bytes), options);
    }

    // Native graphics: ImageDecoder refuses incomplete input, BitmapFactory takes it.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decodesThroughImageDecoderElseBitmapFactoryRotated() {
        ImageOptions options = new ImageOptions();
        options.rotation = 90;
        byte[] png = png(40, 30);
        // The complete file decodes at 40 by 30, not rotated.
        Bitmap whole = decode(png, 0, options);
        assertEquals(new Size(40, 30), new Size(whole.getWidth(), whole.getHeight()));
        assertEquals(new Size(40, 30), FlutterJNI.headerSizes.get(5L));
        // Cutting 40 bytes off the end makes the 90 degree rotation show, so the result is 30 by
        // 40.
        Bitmap cut = decode(Arrays.copyOf(png, png.length - 40), 0, options);
        assertEquals(new Size(30, 40), new Size(cut.getWidth(), cut.getHeight()));
        // Bytes that are no image at all give null.
        assertNull(decode(new byte[] {1, 2, 3}, 0, options));
    }

    @Test
    public void otherModesApplyOnlyTheTransform() {
        ImageOptions options = new ImageOptions();
        options.rotation = 90;
        options.transform = new Matrix();
        options.transform.setScale(2, 1);
        // Mode 1 applies only the transform: the 4 by 3 image scaled by 2 in x becomes 8 by 3, and
        // the rotation is ignored.
        Bitmap b = decode(png(4, 3), 1, options);
        assertEquals(new Size(8, 3), new Size(b.getWidth(), b.getHeight()));
        assertEquals(new Size(4, 3), FlutterJNI.headerSizes.get(6L));
    }

    @Test
    public void readsAsTheMediaFrameworkDoes() {
        byte[] data = {1, 2, 3, 4, 5, 6, 7};
        ByteArrayMediaSource source = new ByteArrayMediaSource(data);
        byte[] buffer = new byte[9];
        int read;
        long position = 0;
        // Reads up to 4 bytes at a time into the buffer shifted by one slot: 4 bytes, then 3, then
        // a negative count at the end.
        while ((read = source.readAt(position, buffer, 1 + (int) position, 4)) >= 0) {
            position += read;
        }
        assertEquals(source.getSize(), position);
        // The first and last buffer slots are never written, so they stay zero.
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5, 6, 7, 0}, buffer);
        // Reading at a position past the 7-byte size gives -1.
        assertEquals(-1, source.readAt(9, buffer, 0, 1));
    }
}
