// Stand-in for the media player's constants (C): the marker of an unset time and the key-frame
// buffer flag.
package player;

public class C {
    public static final long TIME_UNSET = -9223372036854775807L;
    public static final int BUFFER_FLAG_KEY_FRAME = 1;
}
