// Stand-in for the frame dispatcher: posts the timestamp to a handler as a message.
package frames;

import android.os.Handler;
import android.os.Message;

import util.Timestamp;

public class Dispatcher {
    // Delivers the timestamp at the given uptime (ms).
    public static void dispatchFrame(long uptimeMillis, Timestamp timestamp, Handler handler) {
        handler.sendMessageAtTime(Message.obtain(handler, 0, timestamp), uptimeMillis);
    }

    // Delivers the timestamp after the given delay (ms).
    public static void dispatch(long delayMillis, Timestamp timestamp, Handler handler) {
        handler.sendMessageDelayed(Message.obtain(handler, 0, timestamp), delayMillis);
    }
}
