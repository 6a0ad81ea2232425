// Stand-in for the media player's cues with timing: cues, start time (us) and payload.
package cues;

import com.google.common.collect.ImmutableList;

public class CuesWithTiming {
    public ImmutableList<?> cues;
    public long startTimeUs;
    public String payload;
}
