// Stand-in for the media player's media period id.
package player;

public class MediaPeriodId {
}
