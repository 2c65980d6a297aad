/*
 * Acts as the continuation for ListenerRegistry.request. invokeSuspend stores the incoming result,
 * marks label and calls request again with null, 0 and itself. The file-level suppression lets the
 * class extend the internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GeocodeContinuation(val registry: ListenerRegistry, completion: ContinuationImpl?) : ContinuationImpl(completion) {

    var requester: Requester? = null
    var text: String? = null
    var values: Array<String?>? = null
    var index: Int = 0
    var length: Int = 0
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    final override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit and leaves the lower bits of label
        // unchanged.
        label = label or Int.MIN_VALUE
        return ListenerRegistry.request(registry, null, 0, this)
    }

}
