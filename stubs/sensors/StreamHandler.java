// Stand-in for sensors_plus's stream handler: a sensor, its manager, its listener while listening.
package sensors;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class StreamHandler {
    public int samplingPeriod;
    public SensorManager sensorManager;
    public SensorListener listener;
    public Sensor sensor;
}
