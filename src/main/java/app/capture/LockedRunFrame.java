/*
 * Stores the state of a suspended CaptureSession.lockAndRun call: its step label, the last result,
 * a saved value and the mutex in use, so that a resume can carry on from the stored step.
 */
package app.capture;

import frames.ContinuationFrame;
import sync.SimpleMutex;

/**
 * The frame of CaptureSession.lockAndRun. Resuming it re-enters lockAndRun at the stored label.
 */
public final class LockedRunFrame extends ContinuationFrame {
    public int label;
    public Object result;
    public Object saved;
    public SimpleMutex mutex;
    private final CaptureSession session;

    public LockedRunFrame(CaptureSession session, ContinuationFrame completion) {
        super(completion);
        this.session = session;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // This makes the label negative while keeping the step number in the low bits; for
        // example, label 1 becomes Integer.MIN_VALUE + 1.
        label |= Integer.MIN_VALUE;
        // A resumed step reads its action from the frame, so the one passed here is not used.
        return session.lockAndRun(value -> null, this);
    }
}
