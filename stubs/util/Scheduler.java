// Stand-in for an event scheduler.
package util;

public interface Scheduler {
    void dispatchEvent(long time, Timestamp timestamp);
}
