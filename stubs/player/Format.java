// Stand-in for the media player's Format, with its subsample offset.
package player;

public class Format {
    // Long.MAX_VALUE: sample times are relative to the writer's offset.
    public long subsampleOffsetUs = Long.MAX_VALUE;
}
