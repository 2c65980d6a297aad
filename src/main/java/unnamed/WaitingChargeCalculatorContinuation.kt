/*
 * Resumes OrderPriceService.submitOrder: invokeSuspend saves the Result, sets label's sign bit,
 * and calls submitOrder again with itself as the last argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps submitOrder's state across suspensions in the fields below.
 */
internal class WaitingChargeCalculatorContinuation(
    val owner: OrderPriceService,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var isCancelled: Boolean = false
    var isFromCache: Boolean = false
    var isRefresh: Boolean = false
    var cityId: Any? = null
    var tariffId: Any? = null
    var orderId: Any? = null
    var userId: Any? = null
    var regionId: Any? = null
    var nextPage: Any? = null
    var cursor: Any? = null
    var pageSize: Int = 0
    var offset: Int = 0
    var result: Any? = null
    var retryCount: Int = 0
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = label or Integer.MIN_VALUE
        // The other twelve arguments are fixed literals, so any value carried across a suspension
        // reaches submitOrder only through this object's fields.
        return (owner::submitOrder as (Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(
            false,
            null,
            null,
            null,
            null,
            0,
            0,
            0,
            null,
            null,
            false,
            false,
            this
        )
    }
}
