/*
 * Tests CaptureSession's mutex-guarded runners and its suspending helpers, driving continuations
 * by hand rather than through a coroutine runtime. Completion records whatever it is resumed with,
 * and COROUTINE_SUSPENDED is compared by identity to tell a suspended call from one that finished.
 * After each run, tryLock shows whether the session's mutex was left free.
 */
package app.capture;

import static markers.SuspendMarker.COROUTINE_SUSPENDED;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cont.Resumable;
import frames.ContinuationFrame;
import functions.UnaryFunction;
import values.EmptyResult;
import values.Failure;

@RunWith(RobolectricTestRunner.class)
public class CaptureSessionTest {
    /** The caller's own frame: keeps what it is resumed with. */
    static final class Completion extends ContinuationFrame {
        Object value;

        Completion() {
            super(null);
        }

        @Override
        public Object invokeSuspend(Object result) {
            return result;
        }

        @Override
        public void resumeWith(Object result) {
            value = result;
        }
    }

    private final CaptureSession session = new CaptureSession("s");

    @Test
    public void lockAndRunRunsTheActionUnderTheMutex() {
        // The action runs while the mutex is held, so its own tryLock fails; it returns "done",
        // and lockAndRun returns that directly.
        assertEquals("done", session.lockAndRun(frame -> session.getMutex().tryLock() ? "free" : "done", new Completion()));
        // This succeeds only because lockAndRun released the mutex on the way out.
        assertTrue(session.getMutex().tryLock());
    }

    @Test
    public void lockAndRunWaitsForTheHolder() {
        session.getMutex().tryLock();
        Completion second = new Completion();
        // The mutex is already held, so the frame is queued and the action has not run yet.
        assertSame(COROUTINE_SUSPENDED, session.lockAndRun(frame -> "second", second));
        assertNull(second.value);
        // Unlocking hands the lock to the queued frame, which runs the action and resumes the
        // completion with its result; that run then frees the mutex again.
        session.getMutex().unlock(null);
        assertEquals("second", second.value);
        assertTrue(session.getMutex().tryLock());
    }

    @Test
    public void lockAndRunFreesTheMutexWhenTheActionThrows() {
        IllegalStateException boom = new IllegalStateException("boom");
        // The same exception instance reaches the caller, and the next line checks that the mutex
        // was still released.
        assertSame(boom, assertThrows(IllegalStateException.class,
                () -> session.lockAndRun(frame -> { throw boom; }, new Completion())));
        assertTrue(session.getMutex().tryLock());
    }

    @Test
    public void lockAndRunKeepsTheMutexWhileTheActionIsSuspended() {
        List<Resumable> held = new ArrayList<>();
        Completion done = new Completion();
        // The action keeps its frame and suspends, so the test decides when and how the action
        // finishes.
        UnaryFunction action = frame -> held.add((Resumable) frame) ? COROUTINE_SUSPENDED : null;
        assertSame(COROUTINE_SUSPENDED, session.lockAndRun(action, done));
        // Suspension keeps the lock; only resuming the action's frame ends the critical section.
        assertFalse(session.getMutex().tryLock());
        held.get(0).resumeWith("late");
        assertEquals("late", done.value);

        IllegalStateException boom = new IllegalStateException("boom");
        // This call reaches the action, adding held.get(1), only because resuming with "late"
        // freed the mutex.
        session.lockAndRun(action, done);
        // The Failure reaches the completion as the same object, and the mutex is freed on this
        // path too.
        held.get(1).resumeWith(new Failure(boom));
        assertSame(boom, ((Failure) done.value).exception);
        assertTrue(session.getMutex().tryLock());
    }

    @Test
    public void lockAndRunIfEnabledTellsTheBlockWhetherItLocked() {
        // With the mutex free, the block is told true and the lock is released after it.
        assertEquals(true, session.lockAndRunIfEnabled((locked, frame) -> locked, null));
        assertTrue(session.getMutex().tryLock());
        // With the mutex held, the block still runs, told false instead of waiting, and the test's
        // own hold stays in place.
        assertEquals(false, session.lockAndRunIfEnabled((locked, frame) -> locked, null));
        assertFalse(session.getMutex().tryLock());
    }

    @Test
    public void newSessionCountsFrom29() {
        assertEquals(Integer.valueOf(29), session.getCount());
    }

    @Test
    public void processorEmitsTheInitialState() {
        List<Object> got = new ArrayList<>();
        // The sink returns true from List.add, yet doWork returns EmptyResult. The completion also
        // records into got but is never resumed, so got holds only the emitted IdleState.
        assertSame(EmptyResult.INSTANCE, session.getProcessor().doWork((value, cont) -> got.add(value), got::add));
        assertEquals(List.of(IdleState.INSTANCE), got);
    }

    @Test
    public void suspendInvokerReturnsOrResumesWithTheOperationsOutcome() {
        // An operation that returns a value without suspending has that value passed straight
        // back.
        assertEquals("now", new SuspendInvoker(cont -> "now", null).invoke(new Completion()));

        List<Resumable> pending = new ArrayList<>();
        SuspendInvoker invoker = new SuspendInvoker(cont -> pending.add(cont) ? COROUTINE_SUSPENDED : null, null);
        Completion later = new Completion();
        // The operation suspends, so invoke returns the marker, and the later resume is forwarded
        // to the completion.
        assertSame(COROUTINE_SUSPENDED, invoker.invoke(later));
        pending.get(0).resumeWith("later");
        assertEquals("later", later.value);

        IllegalStateException boom = new IllegalStateException("boom");
        invoker.invoke(later);
        // The Failure is forwarded as the same object, neither unwrapped nor thrown.
        pending.get(1).resumeWith(new Failure(boom));
        assertSame(boom, ((Failure) later.value).exception);
    }
}
