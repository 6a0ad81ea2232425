// Stand-in for Flutter's MethodChannel.Result: how a handler answers a call.
package result;

public interface ResultCallback {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
