/*
 * Implements timeouts by scheduling a cancel of a TimeoutCoroutine on the context's Delay,
 * disposing that timer when the coroutine completes, and running the block undispatched in the
 * caller's frame. withTimeout throws RetryException at once for a non-positive time, while
 * withTimeoutOrNull returns null instead.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun <T> runTimeoutBlock(timeoutCoroutine: TimeoutCoroutine<T>, block: suspend CoroutineScope.() -> T): Any? {
  val cancelHandle =
    getDelay(timeoutCoroutine.uCont.context).invokeOnTimeout(timeoutCoroutine.timeMillis, timeoutCoroutine, timeoutCoroutine.context)
  // Disposes the scheduled timeout when the block finishes first, so the timer cannot fire later.
  timeoutCoroutine.cancelFutureOnCompletion(CompletionHandlerNode(cancelHandle, 1))
  return UndispatchedRunner.run(timeoutCoroutine, false, timeoutCoroutine, block)
}

suspend fun <T> withTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> T): T {
  if (timeMillis <= 0L) throw RetryException("Timed out immediately", null)
  return suspendCoroutineUninterceptedOrReturn { uCont ->
    runTimeoutBlock(
      timeoutCoroutine = TimeoutCoroutine(timeMillis, uCont),
      block = block
    )
  }
}

suspend fun <T> withTimeoutOrNull(timeMillis: Long, block: suspend CoroutineScope.() -> T): T? {
  // A non-positive time returns null without running the block.
  if (timeMillis <= 0L) return null

  var coroutine: TimeoutCoroutine<T>? = null
  try {
    return suspendCoroutineUninterceptedOrReturn { uCont ->
      val timeoutCoroutine = TimeoutCoroutine(timeMillis, uCont)
      coroutine = timeoutCoroutine
      runTimeoutBlock(
        timeoutCoroutine = timeoutCoroutine,
        block = block
      )
    }
  } catch (e: RetryException) {
    // Only the timeout raised by this call's own coroutine becomes null. For example, an inner
    // withTimeout(100) that fires inside withTimeoutOrNull(1000) is rethrown.
    if (e.coroutine != coroutine) throw e
    return null
  }
}
