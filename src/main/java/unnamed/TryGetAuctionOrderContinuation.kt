/*
 * Keeps the state of a suspended AuctionOrdersApi.tryGetAuctionOrder call: result holds the value
 * it resumes with, and label together with the saved fields records how far the call got. On
 * resumption, invokeSuspend calls tryGetAuctionOrder again and passes this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TryGetAuctionOrderContinuation(val owner: AuctionOrdersApi, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0
    @JvmField
    var savedP1: Any? = null
    @JvmField
    var savedP2: Any? = null
    @JvmField
    var savedP3: Any? = null
    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resumption, so tryGetAuctionOrder continues from this frame's
        // label.
        label = label or Int.MIN_VALUE
        return (owner::tryGetAuctionOrder as (Any?, Any?, Any?, Any?) -> Any?)(0, null, null, this)
    }
}
