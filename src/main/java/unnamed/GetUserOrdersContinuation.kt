@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds getUserOrders' locals across its suspension points; first, second, third and result are
 * read back on resumption.
 */
internal class GetUserOrdersContinuation(
    val owner: OrdersRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var result: Any? = null
    var stateBits = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // Save incoming value and set sign bit for state machine entry
        this.result = result
        this.stateBits = stateBits or Int.MIN_VALUE
        // Re-enter the suspend function with this continuation
        return (owner::getUserOrders as (Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(0, 0, null, null, false, 0, this)
    }
}
