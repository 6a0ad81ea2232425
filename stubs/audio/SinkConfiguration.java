// Stand-in for the media player's audio sink configuration.
package audio;

public class SinkConfiguration {
    // Output frame size in bytes, -1 when unknown.
    public int outputFrameSize;
    public Object bufferConfiguration;
}
