// Stand-in for Flutter's MethodChannel.MethodCallHandler.
package handler;

import java.io.IOException;

import call.MethodCall;
import result.ResultCallback;

/**
 * Unlike Flutter's MethodCallHandler.onMethodCall, handle may throw IOException.
 */
public interface MessageHandler {
    void handle(MethodCall call, ResultCallback result) throws IOException;
}
