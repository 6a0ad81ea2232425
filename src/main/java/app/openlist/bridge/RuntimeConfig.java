/*
 * Holds the port, token and title of a local server, and derives baseUrl once from the loopback
 * address and the port.
 */
package app.openlist.bridge;

public final class RuntimeConfig
{
    public final int port;
    public final String token;
    public final String title;
    public final String baseUrl;

    public RuntimeConfig(final int port, final String token, final String title) {
        this.port = port;
        this.token = token;
        this.title = title;
        this.baseUrl = "http://127.0.0.1:" + port;
    }

    @Override
    public final boolean equals(final Object o) {
        // Equality and hashCode use port, token and title only. baseUrl follows from port, so
        // leaving it out changes neither result.
        if (this != o) {
            if (o instanceof RuntimeConfig) {
                final RuntimeConfig runtimeConfig = (RuntimeConfig)o;
                if (port == runtimeConfig.port && token.equals(runtimeConfig.token) && title.equals(runtimeConfig.title)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // token and title are dereferenced here and in equals, so both must be non-null.
        return (Integer.hashCode(port) * 31 + token.hashCode()) * 31 + title.hashCode();
    }

    @Override
    public final String toString() {
        return "RuntimeConfig(port=" + port + ", token=" + token + ", title=" + title + ")";
    }
}
