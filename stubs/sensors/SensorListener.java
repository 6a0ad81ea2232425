// Stand-in for sensors_plus's sensor event listener.
package sensors;

import android.hardware.SensorEventListener;

public interface SensorListener extends SensorEventListener {
}
