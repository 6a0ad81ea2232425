// Stand-in for okio's internal Buffer.toPath(normalize), which Java can't name; hands on to okio.
package loading;

import okio.Buffer;
import okio.Path;

public final class Loader {
    private Loader() {
    }

    public static Path load(Buffer buffer, boolean normalize) {
        return Path.get(buffer.readUtf8(), normalize);
    }
}
