// Stand-in for okio's String.toPath(normalize), as the app's code calls it.
package loading;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import sources.Builder;
import sources.ByteSequence;
import sources.SourceFile;

public final class Loader {
    public static final ByteSequence DEFAULT_BYTES = new ByteSequence();

    private Loader() {
    }

    public static SourceFile load(Builder builder, boolean normalize) {
        String path = builder.path;
        if (!normalize) {
            return new SourceFile(path);
        }
        String separator = SourceFile.DEFAULT_NAME;
        boolean absolute = path.startsWith(separator);
        List<String> segments = new ArrayList<>();
        for (String segment : path.split(Pattern.quote(separator))) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                int last = segments.size() - 1;
                if (last >= 0 && !segments.get(last).equals("..")) {
                    segments.remove(last);
                    continue;
                }
                // ".." above the root stays at the root; a relative path keeps it.
                if (absolute) {
                    continue;
                }
            }
            segments.add(segment);
        }
        String joined = String.join(separator, segments);
        if (absolute) {
            return new SourceFile(separator + joined);
        }
        return new SourceFile(joined.isEmpty() ? "." : joined);
    }
}
