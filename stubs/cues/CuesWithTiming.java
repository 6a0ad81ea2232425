// Stand-in for the media player's cues with timing: cues, start time (us) and payload.
package cues;

public class CuesWithTiming {
    public k4.i0_2 cues;
    public long startTimeUs;
    public String payload;
}
