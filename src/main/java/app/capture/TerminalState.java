/*
 * A session state that only carries the priority it is built with.
 */
package app.capture;

public final class TerminalState extends SessionState {
    public TerminalState(int priority) {
        super(priority);
    }
}
