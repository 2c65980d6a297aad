/*
 * Keeps the suspended state of getAcceleration on AccelerationRequests between resumptions. On
 * resume, it calls getAcceleration again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendGContinuation(
        val owner: AccelerationRequests,
        continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

    var savedLong: Long = 0
    var firstResult: Any? = null
    var labelState: Int = 0
    var resultValue: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Sets the sign bit on the label and keeps the result, so that the re-entered
        // getAcceleration can read both from this object.
        labelState = labelState or Integer.MIN_VALUE
        resultValue = result
        return (owner::getAcceleration as (Any?, Any?, Any?) -> Any?)(0, false, this)
    }
}
