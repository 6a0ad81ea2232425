// Stand-in for androidx's OnApplyWindowInsetsListener.
package d0;

import android.view.View;

public interface p_2 {
    g1_2 c(View view, g1_2 insets);
}
