// Stand-in for the AndroidX preference library's Preference (an AAR Maven can't put on a class path).
package androidx.preference;

import android.content.Context;

public class Preference {
    public Context context;

    public Preference(Context context) {
        this.context = context;
    }
}
