// Stand-in for androidx's WindowInsetsCompat, wrapping Android's WindowInsets.
package d0;

import android.graphics.Insets;
import android.view.WindowInsets;

public class g1_2 {
    public static final g1_2 b = new g1_2(WindowInsets.CONSUMED);

    public final Impl a;

    public g1_2(WindowInsets insets) {
        this.a = new Impl(insets);
    }

    public static class Impl {
        public final WindowInsets insets;

        public Impl(WindowInsets insets) {
            this.insets = insets;
        }

        // The insets of the given types (WindowInsets.Type bits).
        public w.b_2 f(int typeMask) {
            Insets i = insets.getInsets(typeMask);
            return new w.b_2(i.left, i.top, i.right, i.bottom);
        }
    }
}
