// Stand-in for an immutable list the media player passes along.
package k4;

public class i0_2 {
}
