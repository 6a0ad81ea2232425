// Stand-in for Kotlin's Unit, as the app's code returns it.
package core;

public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();

    private VoidResult() {}
}
