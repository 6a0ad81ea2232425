// Stand-in for the media player's audio output, holding its AudioTrack.
package audio;

import android.media.AudioTrack;

public class AudioOutput {
    public AudioTrack audioTrack;
}
