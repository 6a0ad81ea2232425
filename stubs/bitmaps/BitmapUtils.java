// Stand-in for the engine's bitmap transform helper, as the app's code calls it.
package bitmaps;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    // A null bitmap, or a null or identity transform, leaves the bitmap as it is.
    public static Bitmap applyTransform(Bitmap bitmap, Matrix transform) {
        if (bitmap == null || transform == null || transform.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);
    }
}
