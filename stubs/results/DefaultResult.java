// Stand-in for a library's result value, holding its settings and meta.
package results;

import outcome.Result;

public class DefaultResult implements Result {
    public final Settings settings;
    public final Meta meta;

    public DefaultResult(Settings settings, Meta meta) {
        this.settings = settings;
        this.meta = meta;
    }
}
