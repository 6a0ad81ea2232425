// Stand-in for the media player's renderer wakeup listener; counts the wakeups it gets.
package d1;

public class j0_2 {
    public int wakeups;

    public void a() {
        wakeups++;
    }
}
