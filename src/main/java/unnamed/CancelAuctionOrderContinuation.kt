/*
 * Holds the suspended state of AuctionOrdersApi.cancelAuctionOrder: label records the step
 * reached, and businessOrder and orderId keep values across the suspension. Resuming stores the
 * result and calls cancelAuctionOrder again with this continuation as its last argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class CancelAuctionOrderContinuation(owner: AuctionOrdersApi, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    @JvmField
    val owner: AuctionOrdersApi

    var result: Result<Any?> = Result.success(null)
    @JvmField
    var label = 0
    @JvmField
    var businessOrder: Any? = null
    @JvmField
    var orderId: Any? = null

    init {
        this.owner = owner
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the label as a resume, while the lower bits keep the saved
        // step.
        label = label or Int.MIN_VALUE
        return (owner::cancelAuctionOrder as (Any?, Any?) -> Any?)(null, this)
    }
}
