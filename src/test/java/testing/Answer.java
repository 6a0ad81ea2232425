/*
 * Each callback sets answered, so a test can tell an answer of null from no answer at all; error
 * keeps code and message but drops details.
 */
package testing;

import result.ResultCallback;

/** Records how a channel call was answered. */
public final class Answer implements ResultCallback {
    public boolean answered;
    public Object value;
    public String code;
    public String message;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        answered = true;
        this.code = code;
        this.message = message;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
