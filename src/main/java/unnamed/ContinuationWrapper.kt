// ContinuationImpl is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for owner.collect. Its fields keep intermediate values between suspension points.
 */
class ContinuationWrapper(val owner: StateCell, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    var first: StateCell? = null
    var second: ValueCollector? = null
    var third: SuspendingMutex? = null
    var fourth: ConnectivityState2? = null
    var firstResult: Any? = null
    var resultValue: Any? = null
    var labelBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.resultValue = result
        // Setting the sign bit marks this call as a resumption, so collect reads resultValue
        // instead of starting fresh.
        this.labelBits = this.labelBits or Int.MIN_VALUE
        // The null first argument means all state comes from this continuation.
        return owner.collect(null, this)
    }
}
