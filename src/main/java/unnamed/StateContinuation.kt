/*
 * Continuation that re-enters AuctionOrdersApi.changeAuctionOrderPrice after a suspension, holding
 * two saved values, the resumed result and a state label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StateContinuation(val owner: AuctionOrdersApi, continuation: kotlin.coroutines.jvm.internal.ContinuationImpl?) :
    kotlin.coroutines.jvm.internal.ContinuationImpl(continuation) {
    var first: Any? = null
    var second: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value
        // The sign bit of label is set to flag a resumption; the call passes 0 and null for the
        // first two arguments, with this continuation last.
        label = label or Integer.MIN_VALUE
        return (owner::changeAuctionOrderPrice as (Any?, Any?, Any?) -> Any?)(0, null, this)
    }
}
