/*
 * Keeps the label, last result and SafeFlowCollector of a suspended collecting call on flow.
 */
package flow;

import cont.Resumable;
import flowinternal.SafeFlowCollector;
import frames.ContinuationFrame;

/**
 * The frame of a kind-22 doWork. Resuming it re-enters doWork at the stored label.
 */
public final class CollectFrame extends ContinuationFrame {
    public int label;
    public Object result;
    public SafeFlowCollector collector;
    private final DataFlow flow;

    public CollectFrame(DataFlow flow, Resumable completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        // The label becomes negative while keeping its step bits; for example, 2 becomes
        // Integer.MIN_VALUE + 2.
        label |= Integer.MIN_VALUE;
        // A resumed step reads its collector from the frame; the sink passed here is not used.
        return flow.doWork(collector, this);
    }
}
