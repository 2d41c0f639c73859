/*
 * Runs caller-supplied suspending blocks while holding a shared mutex, with each method written as
 * a resumable state machine that keeps its progress in a frame object. lockAndRun waits for the
 * mutex, runs the block, and releases the lock when the block completes or fails, or when the
 * block suspends and later comes back. lockAndRunIfEnabled only tries the lock without waiting and
 * passes the outcome to the block. It releases the lock afterwards only if it was taken. Both
 * methods reuse a frame whose label carries the Int.MIN_VALUE bit, clearing that bit. Otherwise
 * they wrap the caller's continuation in a new frame.
 */
package app.capture

import counters.ValueBox
import frames.ContinuationFrame
import functions.BinaryFunction
import functions.UnaryFunction
import markers.SuspendMarker
import runtime.Failures
import support.Helpers
import sync.SimpleMutex
import java.util.concurrent.atomic.AtomicInteger

class CaptureSession(s: String) {

    /**
     * The one lock used by both methods: lockAndRun waits for it, and lockAndRunIfEnabled only
     * tries it.
     */
    val mutex = SimpleMutex()

    val counter = ValueBox(29)
    val processor = ImageCaptureHandler(InitialBlock(2, null))

    /**
     * Throws ClassCastException if the box holds anything other than an AtomicInteger.
     */
    fun getCount(): Int? = (counter.value as AtomicInteger).get()

    fun lockAndRun(
        action: UnaryFunction,
        continuation: ContinuationFrame
    ): Any? {
        var block = action
        val frame: LockedRunFrame
        // A frame that comes back with the top bit set is a resumption of this call. The bit is
        // cleared so the label again names the step to continue from.
        if (continuation is LockedRunFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            frame = continuation
            frame.label -= Int.MIN_VALUE
        } else {
            frame = LockedRunFrame(this, continuation)
        }
        var result = frame.result
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        val lock: SimpleMutex
        when (frame.label) {
            0 -> {
                Helpers.throwOnFailure(result)
                frame.saved = block
                lock = mutex
                frame.mutex = lock
                // The label is set to 1 before lock() is called, so the next step is already
                // recorded in the frame if lock() suspends.
                frame.label = 1
                if (lock.lock(frame) === suspended) {
                    return suspended
                }
            }
            1 -> {
                lock = frame.mutex
                val savedAction = frame.saved as UnaryFunction
                Helpers.throwOnFailure(result)
                block = savedAction
            }
            // This step runs when the block suspended earlier and the lock is still held. It
            // releases the lock whether the block's result is a failure or a value.
            2 -> {
                lock = frame.saved as SimpleMutex
                try {
                    Helpers.throwOnFailure(result)
                } catch (t: Throwable) {
                    lock.unlock(null)
                    throw t
                }
                lock.unlock(null)
                return result
            }
            else -> {
                Failures.raise("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        try {
            // The lock is moved into frame.saved before the call so that label 2 can find it after
            // a suspension.
            frame.saved = lock
            frame.mutex = null
            frame.label = 2
            result = block.invoke(frame)
        } catch (t: Throwable) {
            lock.unlock(null)
            throw t
        }
        // When the block suspends, the lock stays held, and the label-2 step releases it when the
        // frame comes back.
        if (result === suspended) {
            return suspended
        }
        lock.unlock(null)
        return result
    }

    fun lockAndRunIfEnabled(
        block: BinaryFunction,
        continuation: ContinuationFrame?
    ): Any? {
        val frame: TryLockFrame
        if (continuation is TryLockFrame && (continuation.label and Int.MIN_VALUE) != 0) {
            frame = continuation
            frame.label -= Int.MIN_VALUE
        } else {
            frame = TryLockFrame(this, continuation)
        }
        var result = frame.result
        val locked: Boolean
        val lock: SimpleMutex
        when (frame.label) {
            0 -> {
                Helpers.throwOnFailure(result)
                lock = mutex
                // tryLock does not wait. locked is false when another holder has the mutex, and
                // the block still runs with that flag.
                locked = lock.tryLock()
                try {
                    frame.mutex = lock
                    frame.locked = locked
                    frame.label = 1
                    result = block.invoke(locked, frame)
                } catch (t: Throwable) {
                    if (locked) {
                        lock.unlock(null)
                    }
                    throw t
                }
                if (result === SuspendMarker.COROUTINE_SUSPENDED) {
                    return result
                }
            }
            1 -> {
                locked = frame.locked
                lock = frame.mutex
                try {
                    Helpers.throwOnFailure(result)
                } catch (t: Throwable) {
                    if (locked) {
                        lock.unlock(null)
                    }
                    throw t
                }
            }
            else -> {
                Failures.raise("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
        // Only a lock taken by tryLock is released here. When locked is false, the mutex belongs
        // to someone else.
        if (locked) {
            lock.unlock(null)
        }
        return result
    }
}
