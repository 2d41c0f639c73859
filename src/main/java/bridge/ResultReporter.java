/*
 * Static helpers that pass a result straight to a ResultCallback. reportLongSuccess boxes its long
 * to Long before handing it on.
 */
package bridge;

public final class ResultReporter {
    private ResultReporter() {
    }

    public static void reportSuccess(Object value, ResultCallback callback) {
        callback.success(value);
    }

    public static void reportLongSuccess(long value, ResultCallback callback) {
        callback.success(value);
    }

    public static void reportFailure(Throwable error, ResultCallback callback) {
        callback.error(error);
    }
}
