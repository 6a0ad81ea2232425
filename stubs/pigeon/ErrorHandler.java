// Stand-in for a pigeon proxy instance created with a name and its API host.
package pigeon;

public class ErrorHandler {
    public final String name;
    public final ApiHost api;

    public ErrorHandler(String name, ApiHost api) {
        this.name = name;
        this.api = api;
    }
}
