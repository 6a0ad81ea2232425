/*
 * Starts the activity through its full lifecycle and sends one call on each channel its messenger
 * serves: the playback channel answers the system volume as a Double, the OpenList channel answers
 * bad_args to a start with no arguments, and the permissions channel answers 0 for the status of
 * permission 17.
 */
package garvifen.xyz.sha1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Answer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAnswersOnBothChannelsAndThePermissionsChannel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Answer volume = new Answer();
        activity.messenger.send(MainActivity.PLAYBACK_CHANNEL, "getSystemVolume", null, volume);
        assertTrue(volume.value instanceof Double);

        Answer start = new Answer();
        activity.messenger.send(MainActivity.OPENLIST_CHANNEL, "start", new HashMap<>(), start);
        assertEquals("bad_args", start.code);

        Answer permission = new Answer();
        activity.messenger.send("flutter.baseflow.com/permissions/methods", "checkPermissionStatus", 17, permission);
        assertEquals(0, permission.value);
    }
}
