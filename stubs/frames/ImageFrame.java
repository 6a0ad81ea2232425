// Stand-in for the engine's native image generator handle.
package frames;

public class ImageFrame {
    public final long handle;

    public ImageFrame(long handle) {
        this.handle = handle;
    }
}
