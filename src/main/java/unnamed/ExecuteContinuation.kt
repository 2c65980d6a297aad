/*
 * Resume state for owner.requestLocation: invokeSuspend stores the delivered value, flags label
 * and calls requestLocation again, passing itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ExecuteContinuation(
    val owner: FusedLocationSource,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var request: LocationRequestParams? = null
    var label: Int =
        0

    var result: Any? = null

    @Throws(LocationRequestException::class)
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // OR with Integer.MIN_VALUE sets only bit 31, so label 1 becomes -2147483647 with its low
        // bits kept.
        label = label or Integer.MIN_VALUE
        return (owner::requestLocation as (Any?, Any?) -> Any?)(null as LocationRequestParams?, this)
    }
}
