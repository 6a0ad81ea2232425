// Stand-in for the media player's audio event dispatcher; keeps the events delivered on its handler.
package f1;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class r_2 {
    public Handler a;
    public final List<p_2> delivered = new ArrayList<>();
}
