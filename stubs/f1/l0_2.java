// Stand-in for the media player's released-AudioTrack event.
package f1;

public class l0_2 {
}
