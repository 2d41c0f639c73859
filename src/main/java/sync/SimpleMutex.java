/*
 * Mutex for continuation-based code. lock either takes the lock at once or queues the caller's
 * frame, tryLock never queues, and unlock hands ownership straight to the oldest waiter. The
 * locked flag and the waiter queue are guarded by this object's monitor.
 */
package sync;

import java.util.ArrayDeque;

import frames.ContinuationFrame;
import markers.SuspendMarker;
import values.EmptyResult;

/**
 * A mutex whose waiters suspend instead of blocking. Waiters are resumed, in the order they
 * queued, outside this object's monitor.
 */
public final class SimpleMutex {
    private final ArrayDeque<ContinuationFrame> waiters = new ArrayDeque<>();
    private boolean locked;

    /**
     * Takes a free lock and returns EmptyResult.INSTANCE, or queues the waiter and returns
     * COROUTINE_SUSPENDED; the waiter is resumed once it holds the lock.
     */
    public Object lock(ContinuationFrame waiter) {
        synchronized (this) {
            if (!locked) {
                locked = true;
                return EmptyResult.INSTANCE;
            }
            // The frame is queued while the monitor is held, so an unlock on another thread cannot
            // miss it.
            waiters.add(waiter);
        }
        return SuspendMarker.COROUTINE_SUSPENDED;
    }

    /**
     * Never waits or queues: it returns false at once when the lock is taken.
     */
    public synchronized boolean tryLock() {
        if (locked) {
            return false;
        }
        locked = true;
        return true;
    }

    /**
     * Hands the lock to the first queued waiter and resumes it, else frees the lock.
     */
    public void unlock(Object owner) {
        ContinuationFrame next;
        synchronized (this) {
            // When a waiter exists, locked stays true, so ownership passes to it with no window in
            // which tryLock could take the lock.
            next = waiters.poll();
            if (next == null) {
                locked = false;
            }
        }
        if (next != null) {
            // The waiter is resumed after the monitor is released, so its code runs without
            // holding this object's monitor.
            next.resumeWith(EmptyResult.INSTANCE);
        }
    }
}
