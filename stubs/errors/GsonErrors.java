// Stand-in for the error helpers (Kotlin's exitProcess tail, Gson's constructor failures) the app calls.
package errors;

public final class GsonErrors {

    private GsonErrors() {
    }

    public static void fail(String message) {
        throw new RuntimeException(message);
    }

    public static void fail(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }
}
