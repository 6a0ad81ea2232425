// Stand-in for an animation's frame timing.
package frames;

public class FrameTiming {
    // Frames per second.
    public long timebase;
    public long frameCount;
}
