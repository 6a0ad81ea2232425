/*
 * Tests the OpenList channel's start, setPassword and stop methods on a set-up MainActivity, and
 * the OpenListCoreService they drive. Each test gets a free port and a data folder path whose last
 * part is not created in advance. start and setPassword store the password there, and start then
 * launches the service with port, password and user as intent extras. The service runs the core
 * and stops itself when the core returns; Core.stop after each test ends any core left running.
 */
package garvifen.xyz.sha1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import testing.Answer;
import testing.Core;

@RunWith(RobolectricTestRunner.class)
public class OpenListCoreServiceTest {
    MainActivity activity;
    ShadowApplication app;
    int port;
    Path dir;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = shadowOf(activity.getApplication());
        port = Core.freePort();
        dir = Files.createTempDirectory("ol").resolve("data");
    }

    @After
    public void tearDown() throws Exception {
        Core.stop();
    }

    Answer call(String method, Object arguments) {
        Answer answer = new Answer();
        activity.messenger.send(MainActivity.OPENLIST_CHANNEL, method, arguments, answer);
        return answer;
    }

    Intent start() {
        // The answer is the core's user, "admin", not the "u" passed in.
        assertEquals("admin", call("start", Map.of("port", port, "dir", dir.toString(), "pass", "pw", "user", "u")).value);
        return app.getNextStartedService();
    }

    @Test
    public void startStartsTheServiceWithTheCoresUser() {
        Intent intent = start();
        assertEquals(OpenListCoreService.class.getName(), intent.getComponent().getClassName());
        assertEquals(port, intent.getIntExtra("port", 0));
        assertEquals("pw", intent.getStringExtra("pass"));
        assertEquals("admin", intent.getStringExtra("user"));
    }

    @Test
    public void setPasswordStoresItAndAnswersTheUser() throws Exception {
        assertEquals("admin", call("setPassword", Map.of("dir", dir.toString(), "pass", "new")).value);
        // The password is kept in admin_password inside the data folder, which the call creates.
        assertEquals("new", Files.readString(dir.resolve("admin_password")));
    }

    @Test
    public void stopAsksToStopTheService() {
        Answer answer = call("stop", null);
        assertTrue(answer.answered);
        assertNull(answer.value);
        // stop answers success with null and asks to stop the service.
        assertEquals(OpenListCoreService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceGoesForegroundAndServesUntilTheCoreReturns() throws Exception {
        OpenListCoreService service = Robolectric.buildService(OpenListCoreService.class, start()).create().startCommand(0, 1).get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("little_lucky_openlist_core"));
        // 217 is the id of the foreground notification.
        assertEquals(217, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, Core.cores().size());
        assertNotNull(Core.login(port, "admin", "pw"));
        Core.stop();
        // Stopping the core lets the service's core thread return, after which the service stops
        // itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void badArgsAnswerBadArgsAndStartNothing() {
        assertEquals("bad_args", call("start", Map.of("dir", dir.toString())).code);
        // A missing port, a blank dir, or setPassword with no dir each answer bad_args.
        assertEquals("bad_args", call("start", Map.of("port", port, "dir", " ")).code);
        assertEquals("bad_args", call("setPassword", Map.of("pass", "pw")).code);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void aPasswordThatCannotBeStoredFails() throws Exception {
        // The data folder sits under a regular file, so it can never be created and storing the
        // password fails for both methods.
        Path file = Files.createFile(dir.resolveSibling("file"));
        Map<String, Object> args = Map.of("port", port, "dir", file.resolve("data").toString());
        assertEquals("set_password_failed", call("start", args).code);
        assertEquals("set_password_failed", call("setPassword", args).code);
        assertNull(app.getNextStartedService());
    }

    // A core that answers a blank user.
    @Implements(OpenListCoreBridge.class)
    public static class BlankUser {
        /**
         * Replaces the core's setPassword for the next test, so the blank answer makes the channel
         * and the service keep the user passed in.
         */
        @Implementation
        public static String setPassword(String dir, String pass) {
            return " ";
        }
    }

    @Test
    @Config(shadows = BlankUser.class)
    public void aBlankUserFromTheCoreFallsBackToTheGivenOne() {
        Map<String, Object> args = Map.of("port", port, "dir", dir.toString(), "user", "u");
        assertEquals("u", call("start", args).value);
        assertEquals("u", app.getNextStartedService().getStringExtra("user"));
        assertEquals("u", call("setPassword", args).value);
    }

    @Test
    public void badServiceExtrasStopTheService() {
        OpenListCoreService service = Robolectric.buildService(OpenListCoreService.class).create().get();
        // Null or bad extras answer START_NOT_STICKY without starting a core.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        Intent blankDir = new Intent().putExtra("port", port).putExtra("dir", " ");
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(blankDir, 0, 2));
        // The stop request carries the start id of the latest command, 2.
        assertEquals(2, shadowOf(service).getStopSelfId());
        assertTrue(Core.cores().isEmpty());
    }

    @Test
    public void aSecondStartCommandStartsNoSecondCore() throws Exception {
        OpenListCoreService service = Robolectric.buildService(OpenListCoreService.class, start()).create().startCommand(0, 1).get();
        Core.login(port, "admin", "pw");
        Intent again = new Intent().putExtra("port", Core.freePort()).putExtra("dir", dir.toString());
        // A second command answers START_REDELIVER_INTENT and starts no core on the new port,
        // leaving the first as the only core.
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(again, 0, 2));
        assertEquals(1, Core.cores().size());
    }
}
