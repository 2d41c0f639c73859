/*
 * Base class for session states; each one carries a priority that is set once at construction.
 */
package app.capture;

/**
 * A state of the capture session. ImageCaptureHandler.updateState merges states by priority.
 */
public abstract class SessionState {
    public final int priority;

    protected SessionState(int priority) {
        this.priority = priority;
    }
}
