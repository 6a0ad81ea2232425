// Stand-in for Kotlin's Closeable.use closing helper, as the app's code calls it.
package io;

import app.compat.SuppressedAccess;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    private Closeables() {}

    public static void closeSuppressing(Closeable closeable, Throwable pending) throws IOException {
        if (closeable == null) {
            return;
        }
        if (pending == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            // The pending throwable wins; the close failure is kept as suppressed where possible.
            if (SuppressedAccess.addSuppressedMethod != null) {
                try {
                    SuppressedAccess.addSuppressedMethod.invoke(pending, closeFailure);
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
    }
}
