// Stand-in for the media player's audio renderer, with the fields the sink callbacks read.
package audio;

import renderer.RendererState;
import renderer.WakeupListener;

public class AudioRenderer {
    public EventDispatcher eventDispatcher;
    public WakeupListener wakeupListener;
    public final Object lock = new Object();
    public RendererState state;
}
