/*
 * Decodes an image from a byte buffer into a Bitmap, trying the inherited codec first. In mode 0,
 * a null result falls back to BitmapFactory, which rotates by the options' angle before the
 * options' transform is applied.
 */
package app.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import imaging.ImageOptions;

import frames.ImageFrame;

import codecs.ImageCodec;

import bitmaps.BitmapUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BitmapImageCodec extends ImageCodec {

  /**
   * Selects the decode path: 0 enables the BitmapFactory fallback, and any other value uses only
   * the inherited decoder.
   */
  public final int mode;

  public BitmapImageCodec(ImageFrame frame, int mode) {
    super(frame);
    this.mode = mode;
  }

  @Override
  public final Bitmap decode(ByteBuffer byteBuffer, ImageOptions options) {
    switch (this.mode) {
      case 0:
        {
          Bitmap result = super.decode(byteBuffer, options);
          if (result == null) {
            // Fall back to BitmapFactory, leaving the buffer position unchanged
            int size = byteBuffer.remaining();
            // Copying the remaining bytes moves the position to the limit, so the rewind that
            // follows resets it to zero for later readers.
            byte[] bytes = new byte[size];
            byteBuffer.get(bytes);
            ((Buffer) byteBuffer).rewind();
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            // Asks for 32-bit ARGB pixels instead of whatever config the image format would pick
            // by default.
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, size, decodeOptions);
            if (options.rotation != 0 && bitmap != null) {
              Matrix matrix = new Matrix();
              float rotation = options.rotation;
              matrix.postRotate(rotation);
              int width = bitmap.getWidth();
              int height = bitmap.getHeight();
              // Builds a filtered rotated copy, e.g. rotation 90 on a 200x100 bitmap gives
              // 100x200; the source is recycled only after the copy exists, because createBitmap
              // reads from it.
              result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
              bitmap.recycle();
              result = BitmapUtils.applyTransform(result, options.transform);
            } else {
              // When there is no rotation, or BitmapFactory could not decode the bytes either, the
              // transform is applied to the decoded bitmap directly (null stays null).
              result = BitmapUtils.applyTransform(bitmap, options.transform);
            }
          }
          return result;
        }
      default:
        // Other modes pass the inherited result straight to the transform, with no fallback even
        // when it is null.
        Bitmap bitmap = super.decode(byteBuffer, options);
        return BitmapUtils.applyTransform(bitmap, options.transform);
    }
  }
}
