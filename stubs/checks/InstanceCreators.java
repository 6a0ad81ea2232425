// Stand-in for Gson's instance-creator path, which the app never reaches (no creators are registered).
package checks;

public final class InstanceCreators {

    private InstanceCreators() {
    }

    public static void fail() {
        throw new IllegalStateException("No instance creators are registered");
    }
}
