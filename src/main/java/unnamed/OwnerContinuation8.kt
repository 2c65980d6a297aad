/*
 * Holds the state of a suspended TrackingOrderInteractor.onReceiveSignal call. The spill fields
 * keep values across the suspension. On resumption, invokeSuspend stores the result, sets the
 * label's top bit and calls onReceiveSignal again, passing this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class OwnerContinuation8(private val owner: TrackingOrderInteractor, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var spill1: Any? = null
    var spill2: Any? = null
    var spill3: Any? = null
    var spill4: Any? = null
    var spill5: Any? = null
    var spill6: Any? = null
    var spillFloat: Float = 0.0f
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the call as a resumption.
        this.label = label or Int.MIN_VALUE
        return TrackingOrderInteractor.onReceiveSignal(owner, null, this)
    }
}
