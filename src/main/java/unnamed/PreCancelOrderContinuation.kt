/*
 * Acts as the resumption state for OrdersRepository.preCancelOrder, holding the resumed value, an
 * input slot and a label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PreCancelOrderContinuation (@JvmField val owner: OrdersRepository, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var input: Any? = null
    @JvmField
    var label: Int = 0

    // Stores the resumed value, flags the resumption and re-enters the suspend function
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks the label as resumed, and the lower bits stay intact.
        this.label = label or Int.MIN_VALUE
        return (owner::preCancelOrder as (Any?, Any?) -> Any?)(0L, this)
    }
}
