// Stand-in for the media player's audio output, holding its AudioTrack.
package f1;

import android.media.AudioTrack;

public class a0_2 {
    public AudioTrack a;
}
