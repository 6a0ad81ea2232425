// Stand-in for a holder of the handler that frame events are posted to.
package context;

import android.os.Handler;

public class ContextHolder {
    public Handler context;
}
