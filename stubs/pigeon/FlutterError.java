// Stand-in for pigeon's FlutterError: an error carrying a code, a message and details.
package pigeon;

public class FlutterError extends RuntimeException {
    public final String code;
    public final String message;
    public final String details;

    public FlutterError(String code, String message, String details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
