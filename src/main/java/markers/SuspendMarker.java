/*
 * Holds the sentinel object that marks a suspended call; callers compare it by identity.
 */
package markers;

public final class SuspendMarker {
    /**
     * Returned by a call that suspended; its frame is resumed later.
     */
    public static final Object COROUTINE_SUSPENDED = new Object();

    private SuspendMarker() {
    }
}
