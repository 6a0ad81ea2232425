// Stand-in for the media player's released-AudioTrack event.
package audio;

public class AudioTrackReleased {
}
