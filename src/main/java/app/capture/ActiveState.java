/*
 * A session state that only carries the priority it is built with.
 */
package app.capture;

public final class ActiveState extends SessionState {
    public ActiveState(int priority) {
        super(priority);
    }
}
