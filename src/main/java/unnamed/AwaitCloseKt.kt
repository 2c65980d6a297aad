package unnamed

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspends until the producer is closed and runs [block] afterwards,
 * also when the wait ends with an exception.
 * It can only be called from the producer's own coroutine.
 */
suspend fun ContinuationState4.awaitClose(block: () -> Unit) {
    // Throws IllegalStateException when the job in the current context is not this producer.
    check(coroutineContext[JobKey.INSTANCE] === this) {
        "awaitClose() can only be invoked from the producer context"
    }
    try {
        suspendCoroutineUninterceptedOrReturn<Unit> { uCont ->
            val cont = SuspendedContinuation(1, uCont.intercepted())
            cont.prepare()
            // Resumes the suspended call once the producer is closed.
            (this as ProducerChannel).registerCloseHandler(SwitchCallback(cont, 3))
            cont.awaitResult()
        }
    } finally {
        // In finally, so block also runs when the wait ends with cancellation or another
        // exception.
        block()
    }
}
