/*
 * Continuation for a suspended OrdersRepository cancelOrder call. On resume it stores the outcome,
 * sets the label's sign bit and calls cancelOrder again with itself, 0 and 0L.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class CancelOrderContinuation(
    val fetchSource: OrdersRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var i: Int = 0
    var j: Any? = null
    var result: Result<Any?>? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Integer.MIN_VALUE
        return (fetchSource::cancelOrder as (Any?, Any?, Any?) -> Any?)(0, 0L, this)
    }
}
