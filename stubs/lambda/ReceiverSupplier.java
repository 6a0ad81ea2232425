// Stand-in for a compiled lambda class that captures a receiver, as the app's code calls it.
package lambda;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class ReceiverSupplier implements Supplier<Object> {
    public final int kind;
    public final Object receiver;

    public ReceiverSupplier(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 2:
                // The documents provider's main-thread handler.
                return new Handler(Looper.getMainLooper());
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
