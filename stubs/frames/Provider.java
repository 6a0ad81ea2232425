// Stand-in for a frame index provider.
package frames;

public interface Provider {
    long toFrameIndex(long timeUs);
}
