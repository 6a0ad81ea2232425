// Stand-in for Kotlin's Unit-like state value that ChannelHandler reads.
package replies;

public class UnitState {
    public static int value;
}
