/*
 * A source of values that pushes them into a FlowSink.
 */
package flow;

import cont.Resumable;

public interface DataFlow {
    /**
     * Emits the flow's values to sink.
     */
    Object doWork(FlowSink sink, Resumable cont);
}
