/*
 * Emits IdleState.INSTANCE once to the collector it is invoked with, then finishes with
 * EmptyResult. invoke builds a fresh frame that holds the collector and runs its first step
 * straight away. If emit suspends, the frame is resumed later at label 1, which only checks the
 * result for a failure before finishing.
 */
package app.capture;

import cont.Resumable;
import flow.FlowSink;
import frames.SuspendBlock;
import functions.BinaryFunction;
import markers.SuspendMarker;
import runtime.Failures;
import support.Helpers;
import values.EmptyResult;

/**
 * The body of CaptureSession.processor's flow: emits the initial IdleState to the collector.
 */
public final class InitialBlock extends SuspendBlock implements BinaryFunction {
    private int label;
    private FlowSink collector;

    public InitialBlock(int arity, Resumable completion) {
        super(arity, completion);
    }

    /**
     * Each call starts from a new instance at label 0, as SuspendInvoker does.
     */
    @Override
    public Object invoke(Object collector, Object completion) {
        InitialBlock block = new InitialBlock(2, (Resumable) completion);
        block.collector = (FlowSink) collector;
        return block.invokeSuspend(EmptyResult.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                Helpers.throwOnFailure(result);
                // The label is set before emitting, so a resume that arrives once emit has
                // suspended takes the finishing step, not the emitting one again.
                label = 1;
                if (collector.emit(IdleState.INSTANCE, this) == SuspendMarker.COROUTINE_SUSPENDED) {
                    return SuspendMarker.COROUTINE_SUSPENDED;
                }
                return EmptyResult.INSTANCE;
            case 1:
                Helpers.throwOnFailure(result);
                return EmptyResult.INSTANCE;
            default:
                Failures.raise("call to 'resume' before 'invoke' with coroutine");
                return null;
        }
    }
}
