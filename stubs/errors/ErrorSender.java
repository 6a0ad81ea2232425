// Stand-in for Kotlin's Result.failure: a failure value holding its exception.
package errors;

import pigeon.FlutterError;

public class ErrorSender {
    public final Throwable exception;

    public ErrorSender(FlutterError exception) {
        this.exception = exception;
    }
}
