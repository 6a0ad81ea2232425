// Stand-in for a pigeon proxy instance created with its API host.
package pigeon;

public class ResultWrapper {
    public final ApiHost api;

    public ResultWrapper(ApiHost api) {
        this.api = api;
    }
}
