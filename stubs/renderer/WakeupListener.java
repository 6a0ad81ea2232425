// Stand-in for the media player's renderer wakeup listener; counts the wakeups it gets.
package renderer;

public class WakeupListener {
    public int wakeups;

    public void onWakeup() {
        wakeups++;
    }
}
