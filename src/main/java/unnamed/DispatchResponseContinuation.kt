/*
 * Keeps the resume state of NetworkFetcher.dispatchResponse: a label, the latest result and two
 * saved values. On resume, invokeSuspend stores the result, sets the label's sign bit and calls
 * dispatchResponse again, passing null and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class DispatchResponseContinuation(val owner: NetworkFetcher, continuation: ContinuationImpl?) : kotlin.coroutines.jvm.internal.ContinuationImpl(continuation) {
    var suspendResult: kotlin.Result<Any?> = kotlin.Result.success(null)
    var label: Int = 0
    var requestId:String? = null
    var presenterState: CacheRequest? = null

    public override fun invokeSuspend(result: kotlin.Result<Any?>): kotlin.Any? {
        suspendResult = result
        label = label or Int.MIN_VALUE
        return (owner::dispatchResponse as (Any?, Any?) -> Any?)(null, this)
    }
}
