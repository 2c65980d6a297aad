/*
 * Continuation that stores the resumed result, sets the sign bit of label, and re-enters the
 * owner's process with zero arguments and itself as continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation9 (
    val owner: PaymentCardClient,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var resultValue: Any? = null
    var label = 0
    var result: Any? = null
    override fun invokeSuspend(value: Result<Any?>): Any? {
        resultValue = value
        label = label or Int.MIN_VALUE
        return owner.process(0, 0, 0L, this)
    }
}
