// Stand-in for the media player's Assertions.checkState.
package player;

public class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
