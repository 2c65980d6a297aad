/*
 * Suspends until a CallbackFuture completes and returns its result, returning at once if the
 * future is already done. Otherwise, a cancellable continuation is resumed by a completion
 * listener attached to the future. Cancelling the waiting coroutine triggers a FutureAction on
 * that future.
 */
package unnamed

import java.util.concurrent.ExecutionException
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object FutureAwaiter {
    suspend fun awaitFuture(future: CallbackFuture): Any? {
        try {
            if (future.isDone) {
                return FutureResults.getDone(future)
            }
        } catch (th: ExecutionException) {
            // Unwrap and rethrow the underlying cause
            throw th.cause!!
        }
        // The listener is registered before the cancel handler, so completion and cancellation
        // both have a path back to this continuation.
        return suspendCoroutineUninterceptedOrReturn { uCont ->
            val continuation = CancellableTaskContinuation(1, uCont.intercepted())
            future.addCompletionListener(FutureCompletionListener(future, continuation), SameThreadExecutor.INSTANCE)
            continuation.onCancelled(FutureAction(future, 3))
            continuation.awaitResult()
        }
    }
}
