/*
 * A base class for blocks run as frames; its context comes from the completion, as in
 * ContinuationFrame.
 */
package frames;

import cont.Resumable;

/**
 * A suspending block taking arity arguments; the arity only documents the block's shape.
 */
public abstract class SuspendBlock extends ContinuationFrame {
    protected SuspendBlock(int arity, Resumable completion) {
        super(completion);
    }
}
