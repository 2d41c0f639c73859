/*
 * raise always throws IllegalStateException with the given message and never returns normally.
 */
package runtime;

public final class Failures {
    private Failures() {
    }

    public static void raise(String message) {
        throw new IllegalStateException(message);
    }
}
