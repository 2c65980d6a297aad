@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps calculateOrderPrice's state across suspensions in the fields below.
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

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = label or Integer.MIN_VALUE
        // Resuming passes fixed placeholder arguments. Only this continuation, with its result and
        // label, carries the call's state.
        return owner.calculateOrderPrice(
            isRefresh = false,
            orderId = null,
            userId = null,
            regionId = null,
            tariffId = null,
            pageSize = 0,
            offset = 0,
            retryCount = 0,
            message = null,
            accessToken = null,
            isFromCache = false,
            isCancelled = false,
            continuation = this
        )
    }
}
