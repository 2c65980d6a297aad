/*
 * Suspension state for TaxiOrderApi.queryDriverPaspData: invokeSuspend stores the resumed result,
 * sets label's sign bit and calls queryDriverPaspData again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class QueryDriverPaspDataContinuation(
    val api: TaxiOrderApi,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var label = 0

    var result: Any? = null

    var local1: Any? = null

    var local2: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (api::queryDriverPaspData as (Any?, Any?, Any?) -> Any?)(0L, null, this)
    }
}
