// Stand-in for a view class matcher.
package listeners;

import android.view.View;

public interface HostListener {
    boolean matchesViewClass(View view);
}
