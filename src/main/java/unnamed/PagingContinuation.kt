@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for OrdersRepository.cancelOrderWithReason
internal class PagingContinuation(
    val owner: OrdersRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var slotA: Any? = null
    var slotB: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the result and re-enters the suspend function with the sign bit set
        this.result = result
        // The sign bit marks a resume, so cancelOrderWithReason reads its state from this object
        // and ignores the zero and null arguments.
        this.label = label or Integer.MIN_VALUE
        return (owner::cancelOrderWithReason as (Any?, Any?, Any?, Any?, Any?) -> Any?)(
            0,
            0,
            0L,
            null,
            this
        )
    }
}
