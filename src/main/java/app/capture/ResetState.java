/*
 * A session state that only carries the priority it is built with.
 */
package app.capture;

public final class ResetState extends SessionState {
    public ResetState(int priority) {
        super(priority);
    }
}
