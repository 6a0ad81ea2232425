/*
 * Holds one ResultCallback in a final field, set once at construction.
 */
package app.permissions;

import result.ResultCallback;

public final class ValueHolder {
    public final ResultCallback delegate;

    public ValueHolder(ResultCallback callback) {
        this.delegate = callback;
    }
}
