/*
 * Hosts the app's platform channels. onCreate binds one PlatformCallHandler per channel on its own
 * MessageBus, then attaches the permissions plugin first to the engine and then to this activity;
 * onDestroy detaches in the reverse order. Permission results delivered to the activity are handed
 * on to every PermissionManager registered in activityBinding. buildPictureInPictureParams turns
 * the pip fields into system params, and the static helpers read a frequency file and convert
 * units.
 */
package garvifen.xyz.sha1;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;

import app.openlist.bridge.PlatformCallHandler;
import app.permissions.PermissionManager;
import app.permissions.PermissionsPlugin;
import app.webview.PluginBinding;

import binding.EngineBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import messaging.MessageBus;
import messaging.MethodEndpoint;

/**
 * Registers the playback and OpenList core channels and the permissions plugin on the engine's
 * messenger, and holds the picture-in-picture state that the playback channel sets.
 */
public class MainActivity extends Activity {
    public static final String PLAYBACK_CHANNEL = "garvifen.xyz.sha1/playback";
    public static final String OPENLIST_CHANNEL = "garvifen.xyz.sha1/openlist_core";

    public final MessageBus messenger = new MessageBus();
    public final PermissionsPlugin permissionsPlugin = new PermissionsPlugin();
    public final PluginBinding activityBinding = new PluginBinding();
    public EngineBinding engineBinding;

    public boolean pipEnabled;
    public boolean pipPlaying;
    public int pipWidth;
    public int pipHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both channels use the same handler class, told apart by its second argument.
        new MethodEndpoint(messenger, PLAYBACK_CHANNEL, 1).setHandler(new PlatformCallHandler(this, 0));
        new MethodEndpoint(messenger, OPENLIST_CHANNEL, 1).setHandler(new PlatformCallHandler(this, 1));
        engineBinding = new EngineBinding(getApplicationContext(), messenger);
        // Engine attach comes before activity attach; the activity attach is expected to give the
        // plugin's manager this activity and put it in activityBinding.listeners.
        permissionsPlugin.attachToEngine(engineBinding);
        activityBinding.target = this;
        // A fresh set for the permission listeners, which the binding's format holds for an
        // activity.
        activityBinding.format = new HashSet<PermissionManager>();
        permissionsPlugin.attachToActivity(activityBinding);
    }

    @Override
    protected void onDestroy() {
        // Afterwards the manager has no activity, the listener set is empty and permission calls
        // answer not implemented.
        permissionsPlugin.detachFromActivity();
        permissionsPlugin.detachFromEngine(engineBinding);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Iterates over a copy, so a listener that removes itself from the set while handling the
        // result cannot break the loop.
        for (PermissionManager listener : new ArrayList<>(activityBinding.listeners)) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Params from the fields: the video's aspect ratio when known, auto-enter while enabled and playing. */
    public PictureInPictureParams buildPictureInPictureParams() {
        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
        // A zero or negative size leaves the aspect ratio unset, for the system to choose.
        if (pipWidth > 0 && pipHeight > 0) {
            builder.setAspectRatio(new Rational(pipWidth, pipHeight));
        }
        // setAutoEnterEnabled exists only from Android 12 (API 31), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(pipEnabled && pipPlaying);
        }
        return builder.build();
    }

    /** The file's first line, or null when it is missing or unreadable. */
    public static String readFirstLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** A frequency in kHz, as the kernel writes it, in whole MHz. */
    public static String toMhz(String khz) {
        try {
            // For "1804800" this gives "1804": integer division drops the remainder rather than
            // rounding. Text that is not a whole number comes back trimmed but unconverted.
            return String.valueOf(Long.parseLong(khz.trim()) / 1000);
        } catch (NumberFormatException e) {
            return khz.trim();
        }
    }

    public static long toMegabytes(long bytes) {
        // Binary megabytes: 3L << 30 bytes gives 3072.
        return bytes / (1024 * 1024);
    }
}
