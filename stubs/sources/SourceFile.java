// Stand-in for okio's Path, as the app's code calls it.
package sources;

import java.io.File;

public class SourceFile {
    public static final String DEFAULT_NAME = File.separator;

    public final String path;

    public SourceFile(String path) {
        this.path = path;
    }

    // The last segment of the path.
    public String getName() {
        return path.substring(path.lastIndexOf(DEFAULT_NAME) + 1);
    }

    @Override
    public String toString() {
        return path;
    }
}
