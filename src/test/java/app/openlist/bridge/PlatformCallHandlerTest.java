/*
 * Drives the playback channel of a fully set-up MainActivity through its MessageBus. It checks the
 * answers and their effects on Robolectric's shadowed services for diagnostics,
 * picture-in-picture, window brightness and music volume. call sends one method, runs the main
 * looper until idle and requires an answer without an error code, so every step sees its reply
 * before the next one.
 */
package app.openlist.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Rational;

import garvifen.xyz.sha1.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Answer;

@RunWith(RobolectricTestRunner.class)
public class PlatformCallHandlerTest {
    private static final String PIP = "android.software.picture_in_picture";
    /**
     * setup() runs onCreate, which registers the playback channel the tests send on.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final AudioManager audio = (AudioManager) activity.getSystemService("audio");

    private Object call(String method, Object arguments) {
        Answer answer = new Answer();
        activity.messenger.send(MainActivity.PLAYBACK_CHANNEL, method, arguments, answer);
        // Replies may be posted to the main thread, so the looper is drained before the answer is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.answered && answer.code == null);
        return answer.value;
    }

    @Test
    public void diagnosticsAnswer24LabelledValuesInOrder() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 GiB of total memory, 3L << 30 bytes, expected back as 3072 MB.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService("activity")).setMemoryInfo(memory);
        shadowOf((PowerManager) activity.getSystemService("power")).setIsPowerSaveMode(true);
        Map<?, ?> values = (Map<?, ?>) call("getPlaybackDiagnosticsRuntime", null);
        // Keys are compared as a list, so the answer map must keep this insertion order, not just
        // this key set.
        assertEquals(Arrays.asList("CPU processors", "CPU hardware", "CPU SoC manufacturer", "CPU SoC model",
                "CPU ABI", "CPU frequencies", "Memory class MB", "Large memory class MB", "Low RAM device",
                "System total memory MB", "System available memory MB", "System low memory", "System threshold MB",
                "Runtime max heap MB", "Runtime total heap MB", "Runtime free heap MB", "Native heap allocated MB",
                "Native heap size MB", "Native heap free MB", "Process total PSS MB", "Process native PSS MB",
                "Process dalvik PSS MB", "Power save mode", "Screen refresh rate"), new ArrayList<>(values.keySet()));
        assertEquals(3072L, values.get("System total memory MB"));
        assertEquals(true, values.get("Power save mode"));
        File freq = File.createTempFile("scaling_cur_freq", null);
        Files.writeString(freq.toPath(), "1804800\n");
        // The first line, "1804800" kHz, becomes "1804" MHz.
        assertEquals("1804", MainActivity.toMhz(MainActivity.readFirstLine(freq)));
        // A path below a regular file can't be opened, so reading it gives null rather than
        // throwing.
        assertNull(MainActivity.readFirstLine(new File(freq, "missing")));
    }

    @Test
    public void pictureInPictureWithTheFeature() {
        // Picture-in-picture answers depend on this system feature; the next test runs without it.
        shadowOf(activity.getPackageManager()).setSystemFeature(PIP, true);
        assertEquals(true, call("isPictureInPictureAvailable", null));
        // Enabled and playing with a 16 by 9 video, so the params get a 16:9 ratio and auto-enter.
        assertEquals(true, call("setPictureInPictureEnabled", Map.of("enabled", true, "playing", true, "width", 16, "height", 9)));
        PictureInPictureParams params = activity.buildPictureInPictureParams();
        assertEquals(new Rational(16, 9), params.getAspectRatio());
        assertTrue(params.isAutoEnterEnabled());
        // The state reads false until enterPictureInPicture is called, and true after it.
        assertEquals(false, call("isInPictureInPicture", null));
        assertEquals(true, call("enterPictureInPicture", null));
        assertEquals(true, call("isInPictureInPicture", null));
        // The first settings call starts the picture-in-picture settings screen.
        assertEquals(true, call("openPictureInPictureSettings", null));
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // From here Robolectric refuses intents that no activity resolves. The picture-in-picture
        // settings intent then fails, and the call is expected to fall back to this app's details
        // screen, which is made resolvable.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:garvifen.xyz.sha1"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        assertEquals(true, call("openPictureInPictureSettings", null));
        assertEquals(details.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void withoutTheFeaturePictureInPictureAnswersFalse() {
        assertEquals(false, call("isPictureInPictureAvailable", null));
        // Without the feature, enabling answers false but still stores the size; pipWidth is 16
        // even after a later call that has no width.
        assertEquals(false, call("setPictureInPictureEnabled", Map.of("enabled", true, "width", 16, "height", 9)));
        assertEquals(false, call("setPictureInPictureEnabled", Map.of("enabled", true)));
        assertEquals(16, activity.pipWidth);
        assertEquals(false, call("enterPictureInPicture", null));
        assertEquals(false, call("isInPictureInPicture", null));
    }

    @Test
    public void brightnessIsClampedAndReadFromTheWindow() {
        // 1.5 is clamped to the top of the window brightness range, 1, and the setter answers
        // null.
        assertNull(call("setBrightness", Map.of("value", 1.5)));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        call("setBrightness", Map.of("value", 0.25));
        // Once a window override exists, getBrightness returns it.
        assertEquals(0.25, call("getBrightness", null));
    }

    @Test
    public void missingValuesAndNoWindowOverride() {
        // With no window override and no system setting, brightness reads as 0.5.
        assertEquals(0.5, call("getBrightness", null));
        Settings.System.putInt(activity.getContentResolver(), "screen_brightness", 51);
        // A system setting of 51 on its 0 to 255 scale reads as 0.2.
        assertEquals(0.2, call("getBrightness", null));
        // A call with no arguments still sets the window brightness, to 0.5.
        call("setBrightness", null);
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0f);
        call("setSystemVolume", null);
        // Setting the volume with no arguments is expected to leave the music stream at 7.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void volumeIsSetInStepsAndReadAsAFraction() {
        // 2.0 is past the range and ends at the stream's top step, 15.
        call("setSystemVolume", Map.of("value", 2.0));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(call("setSystemVolume", Map.of("value", 0.2)));
        // Expected to read back as exactly 0.2, as 3 of 15 steps would.
        assertEquals(0.2, call("getSystemVolume", null));
    }

    @Test
    public void maxVolumeOfZero() {
        // A stream with no steps: the set is skipped, the volume stays 7 and the fraction reads
        // 0.0 rather than a division by zero.
        shadowOf(audio).setStreamVolume(7);
        shadowOf(audio).setStreamMaxVolume(0);
        assertNull(call("setSystemVolume", Map.of("value", 1.0)));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0.0, call("getSystemVolume", null));
    }
}
