/*
 * Holds the resume state for AccelerationRequests.setAccelerationWithIncrement: on resume,
 * invokeSuspend stores the result, sets the high bit of label and calls that method again with
 * this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AccelerationRequestsContinuation(
    val owner: AccelerationRequests,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var spilledValue: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Integer.MIN_VALUE
        return (owner::setAccelerationWithIncrement as (Any?, Any?, Any?, Any?) -> Any?)(0, 0, 0L, this)
    }
}
