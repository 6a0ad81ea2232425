// Stand-in for Flutter's MethodCall: a method name, its arguments, and the reply they go back through.
package call;

import java.util.Map;

import result.ResultCallback;

public class MethodCall {
    public final Object method;
    public final Object arguments;
    public final ResultCallback reply;

    public MethodCall(String method, Object arguments, ResultCallback reply) {
        this.method = method;
        this.arguments = arguments;
        this.reply = reply;
    }

    /** The value under key when the arguments are a map, else null. */
    public Object argument(String key) {
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }

    public void success(Object value) {
        reply.success(value);
    }
}
