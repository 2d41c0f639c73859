/*
 * Helpers over CompletableFuture for detaching cancellation and for running a listener on an
 * executor.
 */
package futures;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public final class FutureUtils {
    private FutureUtils() {
    }

    /**
     * A future that completes as the given one does, and whose cancellation leaves that one be.
     */
    public static <V> CompletableFuture<V> nonCancellationPropagating(CompletableFuture<V> future) {
        CompletableFuture<V> result = new CompletableFuture<>();
        // Completion flows only from future to result. Cancelling result completes just result,
        // and a cancelled future passes its CancellationException on to result.
        future.whenComplete((value, t) -> {
            if (t == null) {
                result.complete(value);
            } else {
                result.completeExceptionally(t);
            }
        });
        return result;
    }

    /**
     * Tells the listener, on the executor, how the future completed.
     */
    public static <V> void addCallback(CompletableFuture<V> future, ResultListener listener, Executor executor) {
        // The listener runs on the executor whichever way the future ends; a cancelled future
        // reaches onFailure with a CancellationException.
        future.whenCompleteAsync((value, t) -> {
            if (t == null) {
                listener.onSuccess(value);
            } else {
                listener.onFailure(t);
            }
        }, executor);
    }
}
