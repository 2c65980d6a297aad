/*
 * Resumes a suspended clearState call on the owning interactor. It stores the result, sets the
 * sign bit of state, and calls clearState again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DelegatedContinuation(
    val owner: TrackingOrderInteractor,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var result: Any? = null
    var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        state = state or Int.MIN_VALUE
        return (owner::clearState as (Any?) -> Any?)(this)
    }
}
