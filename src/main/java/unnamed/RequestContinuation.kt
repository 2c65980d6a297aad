/*
 * Holds the state of a suspended buildRequest call on OkkApiClient. When resumed, it stores the
 * result, sets label's sign bit and calls buildRequest again with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import okhttp3.Request
import okhttp3.RequestBody

internal class RequestContinuation(
    private val owner: OkkApiClient,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var builder: Request.Builder? = null
    var body: RequestBody? = null
    var taggedRequest: TaggedRequest? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::buildRequest as (Any?, Any?, Any?) -> Any?)(null, null, this)
    }
}
