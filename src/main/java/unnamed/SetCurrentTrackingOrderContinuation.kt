/*
 * Holds setCurrentTrackingOrder's suspended state: first and second keep its locals, result holds
 * the resumed value and label holds its state. invokeSuspend marks label's sign bit, then
 * re-enters the function with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SetCurrentTrackingOrderContinuation(
    val owner: OrderManager,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var first: Any? = null
    var second: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::setCurrentTrackingOrder as (Any?, Any?) -> Any?)(null, this)
    }
}
