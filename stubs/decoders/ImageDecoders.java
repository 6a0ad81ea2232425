// Stand-in for the engine's ImageDecoder settings, as the app's code calls them.
package decoders;

import android.graphics.ImageDecoder;

public final class ImageDecoders {

    private ImageDecoders() {
    }

    // A software bitmap, so the engine can read its pixels.
    public static void configure(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
