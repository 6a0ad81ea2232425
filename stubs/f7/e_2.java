// Stand-in for Kotlin's Unit-like state value that ChannelHandler reads.
package f7;

public class e_2 {
    public static int f;
}
