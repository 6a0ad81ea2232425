// Stand-in for Kotlin's Reader.readText helper, as the app's code calls it.
package streams;

import java.io.IOException;
import java.io.Reader;

public final class TextStreams {
    private TextStreams() {}

    public static String readText(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, n);
        }
        return builder.toString();
    }
}
