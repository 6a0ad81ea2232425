// Stand-in for the media player's audio event dispatcher; keeps the events delivered on its handler.
package audio;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    public Handler handler;
    public final List<AudioEvent> delivered = new ArrayList<>();
}
