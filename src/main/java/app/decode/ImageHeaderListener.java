/*
 * Configures an ImageDecoder once the image header is known: it requests sRGB output, applies the
 * shared decoder settings, then calls FlutterJNI.b with the frame's handle and the image's width
 * and height.
 */
package app.decode;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.util.Size;

import frames.ImageFrame;

import decoders.ImageDecoders;

import io.flutter.embedding.engine.FlutterJNI;

import codecs.ImageCodec;

public final class ImageHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

  public final ImageCodec codec;

  public ImageHeaderListener(ImageCodec codec) {
    this.codec = codec;
  }

  @Override
  public final void onHeaderDecoded(
      ImageDecoder imageDecoder,
      ImageDecoder.ImageInfo imageInfo,
      ImageDecoder.Source source) {
    ImageCodec codec = this.codec;
    imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
    ImageDecoders.configure(imageDecoder);
    ImageFrame image = (ImageFrame) codec.frame;
    // With no frame there is no handle to report, so only the size call is skipped; the color
    // space and decoder settings above still apply.
    if (image == null) return;
    Size size = imageInfo.getSize();
    int width = size.getWidth();
    int height = size.getHeight();
    FlutterJNI.b(image.handle, width, height);
  }
}
