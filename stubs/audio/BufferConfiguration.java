// Stand-in for the media player's AudioTrack buffer configuration.
package audio;

public class BufferConfiguration {
    // Buffer size in bytes.
    public int bufferSize;
}
