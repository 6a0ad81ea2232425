// Stand-in for the media player's Assertions.checkState.
package x0;

public class e_2 {
    public static void r(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
