/*
 * One shared state with priority fixed at 0; the private constructor keeps INSTANCE the only one.
 */
package app.capture;

/**
 * The session's initial state.
 */
public final class IdleState extends SessionState {
    public static final IdleState INSTANCE = new IdleState();

    private IdleState() {
        super(0);
    }
}
