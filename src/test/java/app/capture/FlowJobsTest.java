/*
 * Tests ImageCaptureHandler in its flow roles: running a flow block through a guarded collector,
 * emitting a held host or a state value, forwarding to an inner source, merging state updates, and
 * attaching a result sink. The sink and the completion both append to the same got list, so an
 * unexpected resume of the completion would show up next to the emitted values.
 */
package app.capture;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bridge.ResultCallback;
import cont.Resumable;
import flow.FlowSink;
import flowinternal.SafeFlowCollector;
import host.HostContext;
import runtime.DelegateHolder;
import sink.StateSink;
import values.EmptyResult;

@RunWith(RobolectricTestRunner.class)
public class FlowJobsTest {
    private final List<Object> got = new ArrayList<>();
    private final FlowSink sink = (value, cont) -> got.add(value);
    private final Resumable completion = got::add;

    @Test
    public void doWorkRunsTheBlockWithACollectorReleasedAfterwards() {
        List<SafeFlowCollector> seen = new ArrayList<>();
        // The block records the collector it receives and emits through it, passing its own
        // continuation along.
        ImageCaptureHandler emits = new ImageCaptureHandler((collector, cont) -> {
            seen.add((SafeFlowCollector) collector);
            return seen.get(0).emit("v", (Resumable) cont);
        });
        assertSame(EmptyResult.INSTANCE, emits.doWork(sink, completion));
        assertEquals(List.of("v"), got);
        // Once doWork has returned, the collector is released, and any later emit throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> seen.get(0).emit("late", completion));

        RuntimeException boom = new RuntimeException("boom");
        ImageCaptureHandler fails = new ImageCaptureHandler((collector, cont) -> {
            seen.add((SafeFlowCollector) collector);
            throw boom;
        });
        // The block's exception reaches the caller unchanged, and the collector is still released
        // afterwards.
        assertSame(boom, assertThrows(RuntimeException.class, () -> fails.doWork(sink, completion)));
        assertThrows(IllegalStateException.class, () -> seen.get(1).emit("late", completion));
    }

    @Test
    public void doWorkDeliversTheHostOrTheStatePriority() {
        HostContext host = new HostContext() { };
        // Kind 0 delegates to the DelegateHolder, which emits its host; doWork returns EmptyResult
        // even though the sink returned true.
        assertSame(EmptyResult.INSTANCE, new ImageCaptureHandler(0, new DelegateHolder(host)).doWork(sink, completion));
        // Kind 1 emits the integer 0.
        assertSame(EmptyResult.INSTANCE, new ImageCaptureHandler(1).doWork(sink, completion));
        // The order shows that each call emitted exactly one value and that the completion was
        // never resumed.
        assertEquals(List.of(host, 0), got);
    }

    @Test
    public void runWithAndGetFlowReachTheInnerSource() {
        ImageCaptureHandler inner = new ImageCaptureHandler(1);
        ImageCaptureHandler outer = new ImageCaptureHandler(5, inner);
        // With an identity transform and InitialBlock(2, null), runWith on the outer handler
        // yields the shared IdleState instance.
        assertSame(IdleState.INSTANCE, outer.runWith((value, cont) -> value, new InitialBlock(2, null)));
        // The outer handler's flow is the very object that the inner handler exposes as its
        // delegate.
        assertSame(inner.getDelegate(), outer.getFlow());
    }

    @Test
    public void updateStateMergesByPriority() {
        ImageCaptureHandler handler = new ImageCaptureHandler(1);
        ResetState reset = new ResetState(9);
        // A ResetState is accepted over the handler's starting state.
        handler.updateState(reset);
        assertSame(reset, handler.getCurrentState());
        ActiveState active = new ActiveState(5);
        // An ActiveState replaces the ResetState even though its number 5 is lower than 9, so the
        // number alone does not decide.
        handler.updateState(active);
        // An equal ActiveState(5), and then a ResetState(1), both leave the first ActiveState
        // instance in place.
        handler.updateState(new ActiveState(5));
        handler.updateState(new ResetState(1));
        assertSame(active, handler.getCurrentState());
        TerminalState terminal = new TerminalState(6);
        // A TerminalState then wins, and even an ActiveState with the higher number 10 cannot
        // displace it.
        handler.updateState(terminal);
        handler.updateState(new ActiveState(10));
        assertSame(terminal, handler.getCurrentState());
    }

    /**
     * Implements both StateSink and ResultCallback, so setDelegate can attach it and the handler
     * can report through it; successes and errors go into one list in arrival order.
     */
    static final class CallbackSink implements StateSink, ResultCallback {
        final List<Object> results = new ArrayList<>();

        @Override
        public void success(Object value) {
            results.add(value);
        }

        @Override
        public void error(Throwable error) {
            results.add(error);
        }
    }

    @Test
    public void setDelegateAttachesTheSinkAndOnCancelDropsIt() {
        ImageCaptureHandler handler = new ImageCaptureHandler(11, false);
        CallbackSink callback = new CallbackSink();
        handler.setDelegate(callback);
        handler.onSuccess(null);
        // Collections.singletonList is used because List.of rejects a null element.
        assertEquals(java.util.Collections.singletonList(null), callback.results);
        handler.onCancel();
        // After onCancel the attached sink is gone, so reporting a success dereferences null.
        assertThrows(NullPointerException.class, () -> handler.onSuccess(null));
    }
}
