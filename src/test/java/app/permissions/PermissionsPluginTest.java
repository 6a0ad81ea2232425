/*
 * Exercises the permissions plugin end to end through MainActivity. Calls go over the permissions
 * method channel to the PermissionManager the plugin created, and Robolectric's ShadowActivity
 * captures system requests. respond feeds the user's answer back through the activity's
 * onRequestPermissionsResult. Code 17 is declared in the manifest and code 1 is not, as the
 * answers show.
 */
package app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import garvifen.xyz.sha1.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testing.Answer;

@RunWith(RobolectricTestRunner.class)
public class PermissionsPluginTest {
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private Answer call(String method, Object arguments) {
        Answer answer = new Answer();
        // The answer is not awaited: a request stays unanswered until respond delivers the result.
        activity.messenger.send("flutter.baseflow.com/permissions/methods", method, arguments, answer);
        return answer;
    }

    /** Answers the last request as the user did; the activity hands it on. */
    private void respond(int grantResult) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the notification permission is expected in the request.
        assertEquals(List.of(NOTIFY), List.of(request.requestedPermissions));
        // Goes through the activity, so its forwarding to registered listeners is exercised as
        // well.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
    }

    @Test
    public void attachedToTheEngineAndTheActivityAtStart() {
        PermissionManager manager = activity.permissionsPlugin.permissionManager;
        assertSame(activity, manager.activity);
        assertTrue(activity.activityBinding.listeners.contains(manager));
        // Not granted yet, so status 0, DENIED.
        assertEquals(0, call("checkPermissionStatus", 17).value);
    }

    @Test
    public void permissionCallsAnswerFromTheAppsState() {
        Answer request = call("requestPermissions", List.of(17));
        assertFalse(request.answered);
        // Grants at system level so later checks read GRANTED; the request's answer itself comes
        // from the grant result passed to respond.
        shadowOf(activity.getApplication()).grantPermissions(NOTIFY);
        respond(PackageManager.PERMISSION_GRANTED);
        // Code 17 is answered as 1, GRANTED.
        assertEquals(Map.of(17, 1), request.value);
        assertEquals(1, call("checkPermissionStatus", 17).value);
        assertEquals(false, call("shouldShowRequestPermissionRationale", 17).value);
        // openAppSettings starts this app's details screen by package URI.
        assertEquals(true, call("openAppSettings", null).value);
        assertEquals("package:garvifen.xyz.sha1", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // Unsupported methods answer not implemented.
        assertTrue(call("getServiceStatus", 17).notImplemented);
    }

    @Test
    public void deniedRequestIsPermanentWithoutARationale() {
        Answer request = call("requestPermissions", List.of(17));
        // Denied with no rationale to show, so 4, PERMANENTLY_DENIED.
        respond(PackageManager.PERMISSION_DENIED);
        assertEquals(Map.of(17, 4), request.value);
        // With a rationale available, the same denial is answered 0, DENIED.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        assertEquals(true, call("shouldShowRequestPermissionRationale", 17).value);
        request = call("requestPermissions", List.of(17));
        respond(PackageManager.PERMISSION_DENIED);
        assertEquals(Map.of(17, 0), request.value);
    }

    @Test
    public void permissionOutsideTheManifestIsDenied() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        // Camera is granted by the system but not in the manifest, so it still reads DENIED; the
        // request answers at once and never reaches the activity.
        assertEquals(0, call("checkPermissionStatus", 1).value);
        assertEquals(Map.of(1, 0), call("requestPermissions", List.of(1)).value);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void destroyDetachesThePlugin() {
        PermissionManager manager = activity.permissionsPlugin.permissionManager;
        // Destroying runs onDestroy, which detaches the plugin from both the activity and the
        // engine.
        controller.destroy();
        assertNull(manager.activity);
        assertTrue(activity.activityBinding.listeners.isEmpty());
        assertTrue(call("checkPermissionStatus", 17).notImplemented);
    }
}
