// Stand-in for a movement delta.
package playback;

public class SensorDelta {
    public float dx;
    public float dy;
}
