// Stand-in for Kotlin's () -> Any function type, as the app's code implements it.
package task;

public interface BlockingTask {
    Object execute() throws Exception;
}
