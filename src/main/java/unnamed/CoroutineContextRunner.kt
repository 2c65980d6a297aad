/*
 * Runs a suspend block on the caller's own continuation, with no dispatch, under a given coroutine
 * context. Thread-context state for that context is installed before the block starts and put back
 * once the start call returns.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CoroutineContextRunner {
    /** Runs [block] for [receiver] in [context] without dispatching, restoring the thread context afterwards. */
    @JvmStatic
    suspend fun <TReceiver, T> runWithContext(
        context: CoroutineContext,
        receiver: TReceiver,
        key: Any?,
        block: suspend (TReceiver) -> T,
    ): T = suspendCoroutineUninterceptedOrReturn { continuation ->
        val localData = ThreadContextStates.updateThreadContext(context, key)
        try {
            block.startCoroutineUninterceptedOrReturn(receiver, FrameContinuation(continuation, context))
        } finally {
            // The finally block restores the state whether the block completes, throws or
            // suspends, because the start call returns at its first suspension.
            ThreadContextStates.restoreThreadContext(context, localData)
        }
    }
}
