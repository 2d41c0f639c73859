/*
 * Stores a suspended CaptureSession.lockAndRunIfEnabled call: its label, the last result, the
 * mutex, and whether that mutex is currently held by this call.
 */
package app.capture;

import frames.ContinuationFrame;
import sync.SimpleMutex;

/**
 * The frame of CaptureSession.lockAndRunIfEnabled. Resuming it re-enters that call at step 1.
 */
public final class TryLockFrame extends ContinuationFrame {
    public int label;
    public Object result;
    public SimpleMutex mutex;
    public boolean locked;
    private final CaptureSession session;

    public TryLockFrame(CaptureSession session, ContinuationFrame completion) {
        super(completion);
        this.session = session;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // The label becomes negative while keeping its step bits, in the same way as in
        // LockedRunFrame.
        label |= Integer.MIN_VALUE;
        return session.lockAndRunIfEnabled((enabled, frame) -> null, this);
    }
}
