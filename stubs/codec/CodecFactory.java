// Stand-in for the media player's codec adapter factory, as the app's code implements it.
package codec;

import app.webview.PluginBinding;

import java.io.IOException;

public interface CodecFactory {
    CodecInstance create(PluginBinding request) throws IOException;
}
