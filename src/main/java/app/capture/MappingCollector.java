/*
 * Sits between an emitter and a downstream sink and forwards each value with the same
 * continuation, either unchanged or mapped to a priority.
 */
package app.capture;

import cont.Resumable;
import flow.FlowSink;

/**
 * Kind 0 passes each value on unchanged; kind 1 passes on a SessionState's priority.
 */
public final class MappingCollector implements FlowSink {
    private final FlowSink downstream;
    private final int kind;

    public MappingCollector(FlowSink downstream, int kind) {
        this.downstream = downstream;
        this.kind = kind;
    }

    @Override
    public Object emit(Object value, Resumable cont) {
        // Any kind other than 0 acts as 1. There a value that is not a SessionState throws
        // ClassCastException, and the int priority is boxed to Integer.
        return downstream.emit(kind == 0 ? value : (Object) ((SessionState) value).priority, cont);
    }
}
