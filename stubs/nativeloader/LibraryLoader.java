// Stand-in for ReLinker's instance logging, as the app's code calls it.
package nativeloader;

import android.util.Log;

import java.util.Locale;

public class LibraryLoader {

    public void debug(String format, Object... args) {
        Log.d("ReLinker", String.format(Locale.US, format, args));
    }
}
