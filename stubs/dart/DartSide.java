// Stand-in for the Flutter engine and the app's Dart side: starts MainActivity under Robolectric,
// reads "<channel> <method> [JSON arguments]" lines from standard input, sends each call through
// the messenger and prints the answer. Like Android, it also creates, starts and destroys the
// services that the app starts or stops, gives the device picture-in-picture and, as a user who
// closes the system's dialog, answers each permission request with the current grant states.
package dart;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import garvifen.xyz.sha1.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import result.ResultCallback;

public final class DartSide {
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Request.aClass(Session.class));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Short names for the app's channels. */
    static String channel(String name) {
        switch (name) {
            case "playback":
                return MainActivity.PLAYBACK_CHANNEL;
            case "openlist":
                return MainActivity.OPENLIST_CHANNEL;
            case "permissions":
                return "flutter.baseflow.com/permissions/methods";
            default:
                return name;
        }
    }

    /** JSON values as the standard method codec hands them to Java. */
    static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static final class Printer implements ResultCallback {
        final String method;

        Printer(String method) {
            this.method = method;
        }

        @Override
        public void success(Object result) {
            System.out.println(method + " -> " + (result == null ? "null" : toJson(result)));
        }

        /** JSONObject.wrap, with map keys such as permission numbers written as strings. */
        static Object toJson(Object value) {
            if (!(value instanceof Map)) {
                return JSONObject.wrap(value);
            }
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return object;
        }

        @Override
        public void error(String code, String message, Object details) {
            System.out.println(method + " error " + code + ": " + message);
        }

        @Override
        public void notImplemented() {
            System.out.println(method + " not implemented");
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static final class Session {
        final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
        int startId;
        ShadowActivity.PermissionsRequest answered;

        @Test
        public void run() throws Exception {
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split("\\s+", 3);
                if (parts.length < 2) {
                    System.out.println("usage: <channel> <method> [JSON arguments]");
                    continue;
                }
                // Arguments can only be written as JSON, so object keys are always strings. Values
                // the standard codec can also carry, such as byte arrays, typed lists or int map
                // keys, can't be sent this way.
                Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
                activity.messenger.send(channel(parts[0]), parts[1], arguments, new Printer(parts[1]));
                // Unlike a running engine, no next call goes out until the main looper has run
                // everything this call posted. Answers therefore print in input order.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                answerPermissionRequest(activity);
                System.out.flush();
                runServices(Shadows.shadowOf(activity.getApplication()));
            }
        }

        /** Answers the activity's last permission request once, as the system delivers the dialog's result. */
        void answerPermissionRequest(MainActivity activity) {
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answered) {
                return;
            }
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = activity.getApplication().checkSelfPermission(request.requestedPermissions[i]);
            }
            Intent data = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            Shadows.shadowOf(activity).internalCallDispatchActivityResult(
                    "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        /** Creates and starts the services the app started, and destroys those it stopped. */
        void runServices(ShadowApplication application) throws ClassNotFoundException {
            Intent intent;
            while ((intent = application.getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, controller);
                }
                // One counter numbers the starts of all services here, while Android numbers start
                // IDs per service. A service can therefore see gaps in its IDs, though they still
                // rise for each service.
                controller.withIntent(intent).startCommand(0, ++startId);
            }
            while ((intent = application.getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
        }
    }
}
