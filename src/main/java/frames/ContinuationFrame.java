/*
 * Base class for the steps of a suspended call. Each frame keeps the callback to resume when it
 * finishes and a context shared along the chain. resumeWith runs the subclass's invokeSuspend. The
 * suspend marker means the frame will be resumed again later; any other value, or a thrown
 * failure, goes to the completion.
 */
package frames;

import cont.Resumable;
import markers.SuspendMarker;
import values.Failure;

/**
 * One step of a suspended call. Resuming runs invokeSuspend and, unless that suspends again,
 * hands its value, or what it threw wrapped in a Failure, to the completion.
 */
public abstract class ContinuationFrame implements Resumable {
    public final Resumable completion;
    /**
     * The collecting call's identity: the completion's own context when it is a frame, else the
     * completion itself.
     */
    public final Object context;

    protected ContinuationFrame(Resumable completion) {
        // The context is inherited down a chain of frames, so every frame started from one outer
        // callback shares that callback as its context.
        this(completion, completion instanceof ContinuationFrame ? ((ContinuationFrame) completion).context : completion);
    }

    protected ContinuationFrame(Resumable completion, Object context) {
        this.completion = completion;
        this.context = context;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SuspendMarker.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable t) {
            // Catching Throwable means errors also reach the completion as a Failure instead of
            // unwinding the caller of resumeWith.
            outcome = new Failure(t);
        }
        completion.resumeWith(outcome);
    }

    /**
     * Ends the frame's hold on what it waits on. A plain frame holds nothing.
     */
    public void releaseIntercepted() {
    }
}
