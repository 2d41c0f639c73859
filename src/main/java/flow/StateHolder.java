/*
 * Keeps one value that can be replaced atomically through compareAndSet, and can be read either as
 * a flow or by a block. Reads turn a stored NULL_VALUE back into null. Each doWork or runWith call
 * delivers only the value current at that moment, once.
 */
package flow;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import app.capture.FlowSource;
import cont.Resumable;
import flowinternal.Symbols;
import frames.SuspendBlock;
import functions.BinaryFunction;

/**
 * Holds one current value; null is stored as Symbols.NULL_VALUE.
 */
public final class StateHolder implements DataFlow, FlowSource {
    /**
     * A field updater over value gives compare-and-set without wrapping the value in an
     * AtomicReference.
     */
    public static final AtomicReferenceFieldUpdater<StateHolder, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "value");

    private volatile Object value;

    public StateHolder(Object initial) {
        this.value = initial == null ? Symbols.NULL_VALUE : initial;
    }

    /**
     * The comparison is by reference. A null expect must therefore be passed as Symbols.NULL_VALUE
     * to match what the constructor stores, and a null update is stored as is.
     */
    public boolean compareAndSet(Object expect, Object update) {
        return STATE.compareAndSet(this, expect, update);
    }

    private Object current() {
        Object v = value;
        return v == Symbols.NULL_VALUE ? null : v;
    }

    @Override
    public Object doWork(FlowSink sink, Resumable cont) {
        return sink.emit(current(), cont);
    }

    @Override
    public Object runWith(BinaryFunction block, SuspendBlock cont) {
        return block.invoke(current(), cont);
    }

    @Override
    public DataFlow getFlow() {
        return this;
    }
}
