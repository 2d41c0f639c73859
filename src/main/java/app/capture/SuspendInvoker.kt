/*
 * Wraps a PendingOperation as a one-argument suspending block. invoke makes a fresh instance bound
 * to the given completion and starts it. Label 0 calls execute with this instance as the
 * continuation, and label 1 returns the value it is resumed with.
 */
package app.capture

import cont.Resumable
import frames.SuspendBlock
import functions.UnaryFunction
import markers.SuspendMarker
import runtime.Failures
import support.Helpers
import values.EmptyResult

class SuspendInvoker(
    val source: PendingOperation,
    c: Resumable?
) : SuspendBlock(1, c), UnaryFunction {
    var label = 0

    override fun invoke(value: Any?): Any? {
        val completion = value as Resumable
        return SuspendInvoker(source, completion).invokeSuspend(EmptyResult.INSTANCE)
    }

    override fun invokeSuspend(value: Any?): Any? {
        return when (label) {
            0 -> {
                Helpers.throwOnFailure(value)
                // The label moves to 1 before execute is called, so a resumption after suspension
                // rethrows a failure or returns the value.
                label = 1
                val result = source.execute(this)
                if (result === SuspendMarker.COROUTINE_SUSPENDED) return SuspendMarker.COROUTINE_SUSPENDED
                result
            }
            1 -> {
                Helpers.throwOnFailure(value)
                value
            }
            else -> {
                Failures.raise("call to 'resume' before 'invoke' with coroutine")
                null
            }
        }
    }
}
