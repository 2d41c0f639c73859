/*
 * A DataFlow whose collection emits a single value, the held host, into the sink.
 */
package runtime;

import cont.Resumable;
import flow.DataFlow;
import flow.FlowSink;
import host.HostContext;
import platform.CursorMap;

/**
 * Holds the view host; its flow emits that host.
 */
public final class DelegateHolder implements DataFlow {
    /**
     * Built once by the first setPointerIconType and shared by every handler.
     */
    public static CursorMap cursorMap;

    public final HostContext target;

    public DelegateHolder(HostContext host) {
        this.target = host;
    }

    @Override
    public Object doWork(FlowSink sink, Resumable cont) {
        // Returns emit's own result, so a sink that suspends passes its suspension marker back to
        // the caller.
        return sink.emit(target, cont);
    }
}
