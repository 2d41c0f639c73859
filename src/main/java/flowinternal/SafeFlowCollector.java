/*
 * Forwards emits to a downstream sink and can be cut off from it. releaseIntercepted clears the
 * sink, after which emit throws IllegalStateException. It has no completion and takes its context
 * directly.
 */
package flowinternal;

import cont.Resumable;
import flow.FlowSink;
import frames.ContinuationFrame;
import support.Helpers;

/**
 * Passes each emit on to downstream until it is released from it.
 */
public final class SafeFlowCollector extends ContinuationFrame implements FlowSink {
    private FlowSink downstream;

    public SafeFlowCollector(FlowSink downstream, Object context) {
        super(null, context);
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, Resumable cont) {
        // Reading the field once means the null check and the forwarding use the same sink.
        FlowSink sink = downstream;
        if (sink == null) {
            throw new IllegalStateException("Emission after the collector was released");
        }
        return sink.emit(value, cont);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Helpers.throwOnFailure(result);
        return result;
    }

    @Override
    public void releaseIntercepted() {
        downstream = null;
    }
}
