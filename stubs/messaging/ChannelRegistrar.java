// Stand-in for Flutter's MethodCallHandler.
package messaging;

public interface ChannelRegistrar {
    void _setSamplingPeriod(call.MethodCall call, result.ResultCallback result);
}
