/*
 * Small shared helpers: rethrowing a Failure's exception, Android logging, and an argument check
 * that throws IllegalArgumentException.
 */
package support;

import android.util.Log;

import values.Failure;

public final class Helpers {
    private Helpers() {
    }

    /**
     * Rethrows the exception that a Failure carries; any other result passes.
     */
    public static void throwOnFailure(Object result) {
        // null and any value that is not a Failure return normally.
        if (result instanceof Failure) {
            // The type argument RuntimeException lets a checked exception escape without a throws
            // clause. The cast is erased, so the original throwable is thrown unchanged.
            Helpers.<RuntimeException>rethrow(((Failure) result).exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWarning(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    public static void checkArgument(String message, boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException(message);
        }
    }
}
