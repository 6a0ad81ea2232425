// Stand-in for the media player's audio sink listener, holding its owner renderer.
package audio;

public class AudioSinkListener {
    public Object renderer;
}
