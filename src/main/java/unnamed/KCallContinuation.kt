/*
 * Keeps the suspended state of a hideHistoryOrder call on OrdersRepository, with one saved slot.
 * On resumption, invokeSuspend stores the result, sets the sign bit of label, and calls
 * hideHistoryOrder again with 0L and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class KCallContinuation(val owner: OrdersRepository, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    var label = 0

    var savedFirst: Any? = null
    var result: Result<Any?> = Result.success(null)

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::hideHistoryOrder as (Any?, Any?) -> Any?)(0L, this)
    }
}
