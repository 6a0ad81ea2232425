// Stand-in for the media player's media period id.
package t1;

public class c0_2 {
}
