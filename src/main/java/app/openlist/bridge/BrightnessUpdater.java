/*
 * Applies a requested screen brightness to the activity's window and then answers the callback
 * with success. It is a Runnable so that the window change can be posted to the UI thread and the
 * reply sent from there.
 */
package app.openlist.bridge;

import android.view.Window;
import android.view.WindowManager;

import result.ResultCallback;

import garvifen.xyz.sha1.MainActivity;

public final class BrightnessUpdater implements Runnable
{
    public final MainActivity activity;
    public final double brightness;
    public final ResultCallback callback;

    public BrightnessUpdater(final MainActivity activity, final double brightness, final ResultCallback callback) {
        this.activity = activity;
        this.brightness = brightness;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Narrowed to float because the window field is a float, and written back through
        // setAttributes, since changing the returned params alone does not apply them.
        attributes.screenBrightness = (float)this.brightness;
        window.setAttributes(attributes);
        this.callback.success(null);
    }
}
