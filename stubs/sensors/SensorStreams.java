// Stand-in for sensors_plus's plugin, holding its stream handlers.
package sensors;

public class SensorStreams {
    public StreamHandler accelerometer;
    public StreamHandler userAccel;
    public StreamHandler gyroscope;
    public StreamHandler magnetometer;
    public StreamHandler barometer;
}
