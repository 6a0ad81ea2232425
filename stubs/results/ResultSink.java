// Stand-in for a library's result factory interface, as the app's code implements it.
package results;

import outcome.Result;

public interface ResultSink {
    Result emptyResult();

    Result newResult(Settings settings, Meta meta);
}
