/*
 * Wraps a two-argument function so it can run as a suspending block. invoke forwards the value and
 * continuation unchanged to the wrapped function. invokeSuspend checks the result for a failure
 * and otherwise passes it through as the block's own outcome.
 */
package app.capture;

import cont.Resumable;
import frames.SuspendBlock;
import functions.BinaryFunction;
import support.Helpers;

/**
 * Runs a block as a suspending block: invoke(value, cont) calls block(value, cont).
 */
public final class BlockAdapter extends SuspendBlock implements BinaryFunction {
    private final BinaryFunction block;

    public BlockAdapter(BinaryFunction block, Resumable completion, int kind) {
        super(2, completion);
        this.block = block;
    }

    @Override
    public Object invoke(Object value, Object cont) {
        return block.invoke(value, cont);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Helpers.throwOnFailure(result);
        return result;
    }
}
