/*
 * Answers permission queries and requests for permission_handler's numeric codes. Each code is
 * mapped through NAMES to an Android permission that the manifest declares, and the system is then
 * asked for that permission's state. checkPermissionStatus and requestPermissions both go through
 * manifestName and statusOf, so an unknown or undeclared code is reported DENIED without any
 * system request. requestPermissions parks its callback and status map in pendingResult and
 * pendingStatuses, then asks the activity. The activity later forwards the outcome to
 * onRequestPermissionsResult, which fills in the asked codes and answers once.
 */
package app.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import result.ResultCallback;

/**
 * Answers permission_handler's calls from the app's real permission state. Permissions and
 * statuses use that library's numbers; a permission the manifest does not declare is denied.
 */
public final class PermissionManager {
    /**
     * Tags requests made here, so onRequestPermissionsResult can ignore results of other requests
     * from the same activity.
     */
    public static final int REQUEST_CODE = 24;
    public static final int DENIED = 0;
    public static final int GRANTED = 1;
    /**
     * A plain check only ever gives GRANTED or DENIED; PERMANENTLY_DENIED appears only in answers
     * to a request.
     */
    public static final int PERMANENTLY_DENIED = 4;

    /** permission_handler's numbers for the Android permissions they stand for. */
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(1, "android.permission.CAMERA");
        NAMES.put(7, "android.permission.RECORD_AUDIO");
        NAMES.put(17, "android.permission.POST_NOTIFICATIONS");
    }

    public final Context context;
    public Activity activity;
    /**
     * Set only while a request waits on the activity's result and null otherwise, which makes late
     * or foreign results be ignored.
     */
    private ResultCallback pendingResult;
    private Map<Integer, Integer> pendingStatuses;

    public PermissionManager(Context context) {
        this.context = context;
    }

    /** The Android permission behind a number, when the manifest declares it; else null. */
    public String manifestName(int permission) {
        // Unknown codes give null here, so the manifest check below fails for them and the method
        // returns null.
        String name = NAMES.get(permission);
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests nothing, hence the null
            // check before building the list.
            if (name != null && info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(name)) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    public int checkPermissionStatus(int permission) {
        return statusOf(manifestName(permission));
    }

    private int statusOf(String name) {
        if (name == null) {
            return DENIED;
        }
        return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED ? GRANTED : DENIED;
    }

    public boolean shouldShowRequestPermissionRationale(int permission) {
        String name = manifestName(permission);
        // Without an attached activity the answer is false rather than an error.
        return activity != null && name != null && activity.shouldShowRequestPermissionRationale(name);
    }

    /** Asks the activity for what is not granted yet; the statuses are answered once its result comes back. */
    public void requestPermissions(List<Integer> permissions, ResultCallback result) {
        if (activity == null) {
            result.error("PermissionHandler.PermissionManager", "Unable to detect current Android Activity.", null);
            return;
        }
        Map<Integer, Integer> statuses = new HashMap<>();
        List<String> names = new ArrayList<>();
        // Every requested code gets an entry, unknown ones as DENIED, but only declared, not yet
        // granted names are sent to the activity.
        for (Integer permission : permissions) {
            String name = manifestName(permission);
            int status = statusOf(name);
            statuses.put(permission, status);
            if (status != GRANTED && name != null) {
                names.add(name);
            }
        }
        // For example, a request for only granted or undeclared codes is answered here at once and
        // leaves nothing pending.
        if (names.isEmpty()) {
            result.success(statuses);
            return;
        }
        pendingResult = result;
        pendingStatuses = statuses;
        activity.requestPermissions(names.toArray(new String[0]), REQUEST_CODE);
    }

    /** A denial with no rationale to show is permanent. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingResult == null) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            // Maps each returned Android name back to its code by scanning NAMES, and updates only
            // codes that were part of this request.
            for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
                if (entry.getValue().equals(permissions[i]) && pendingStatuses.containsKey(entry.getKey())) {
                    // A grant gives GRANTED; a denial gives DENIED while the activity would still
                    // show a rationale, and PERMANENTLY_DENIED when it would not or no activity is
                    // attached.
                    int status = grantResults[i] == PackageManager.PERMISSION_GRANTED ? GRANTED
                            : activity != null && activity.shouldShowRequestPermissionRationale(permissions[i])
                                    ? DENIED : PERMANENTLY_DENIED;
                    pendingStatuses.put(entry.getKey(), status);
                }
            }
        }
        ResultCallback result = pendingResult;
        // Cleared before answering, so a second result with the same request code returns false
        // instead of answering the callback twice.
        pendingResult = null;
        result.success(pendingStatuses);
        return true;
    }
}
