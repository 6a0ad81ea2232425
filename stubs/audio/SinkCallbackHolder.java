// Stand-in for the media player's audio sink callback holder.
package audio;

public class SinkCallbackHolder {
    public AudioSink sink;
}
