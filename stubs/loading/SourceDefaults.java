// Stand-in for okio's resource file system root path.
package loading;

import sources.SourceFile;

public final class SourceDefaults {
    public static final SourceFile DEFAULT = new SourceFile(SourceFile.DEFAULT_NAME);

    private SourceDefaults() {
    }
}
