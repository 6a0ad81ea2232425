// Stand-in for the media player's Format, with its subsample offset.
package w0;

public class o_2 {
    // Long.MAX_VALUE: sample times are relative to the writer's offset.
    public long s = Long.MAX_VALUE;
}
