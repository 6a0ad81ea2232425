// Stand-in for a compiled lambda class selected by kind, as the app's code calls it.
package lambda;

import java.util.concurrent.Executors;
import java.util.function.Supplier;

public final class SelectorSupplier implements Supplier<Object> {
    public final int kind;

    public SelectorSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 6:
                // The documents provider's worker pool.
                return Executors.newCachedThreadPool();
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
