// Stand-in for the engine's image decode options (rotation in degrees and a transform).
package imaging;

import android.graphics.Matrix;

public class ImageOptions {
    public int rotation;
    public Matrix transform;
}
