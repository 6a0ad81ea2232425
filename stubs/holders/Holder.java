// Stand-in for permission_handler's MethodCallHandlerImpl (the permissions channel's handler), which
// the same obfuscated class also uses as a plain pair (first, second).
package holders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.permissions.PermissionManager;
import app.permissions.ReflectionCodecHelper;

import call.MethodCall;
import handler.MessageHandler;
import java.util.List;
import result.ResultCallback;

/**
 * Unlike permission_handler's handler, this stub answers checkServiceStatus and any other unlisted
 * method with notImplemented, and it opens app settings itself without using either helper.
 */
public class Holder implements MessageHandler {
    public Context context;
    public ReflectionCodecHelper appSettingsHelper;
    public PermissionManager permissionManager;
    public ReflectionCodecHelper serviceHelper;
    public Object first;
    public Object second;

    public Holder(Context context, ReflectionCodecHelper appSettingsHelper, PermissionManager permissionManager,
            ReflectionCodecHelper serviceHelper) {
        this.context = context;
        this.appSettingsHelper = appSettingsHelper;
        this.permissionManager = permissionManager;
        this.serviceHelper = serviceHelper;
    }

    /**
     * This constructor sets nothing.
     */
    public Holder(int kind, boolean flag) {
    }

    @Override
    public void handle(MethodCall call, ResultCallback result) {
        String method = (String) call.method;
        switch (method) {
            case "checkPermissionStatus":
                result.success(permissionManager.checkPermissionStatus((Integer) call.arguments));
                return;
            case "shouldShowRequestPermissionRationale":
                result.success(permissionManager.shouldShowRequestPermissionRationale((Integer) call.arguments));
                return;
            case "requestPermissions":
                permissionManager.requestPermissions((List<Integer>) call.arguments, result);
                return;
            case "openAppSettings":
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result.success(true);
                return;
            default:
                result.notImplemented();
        }
    }
}
