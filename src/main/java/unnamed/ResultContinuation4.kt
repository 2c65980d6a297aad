/*
 * Resumes a suspended FlowUtils.collect call. It stores the result, sets the sign bit of state,
 * and calls collect again with null arguments and itself.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResultContinuation4(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Any? = null
    var state = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        state = state or Int.MIN_VALUE
        return FlowUtils.collect(null, null, this)
    }
}
