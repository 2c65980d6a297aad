/*
 * Suspension state for NetworkDriverRepository.addDriverType1. On each resume it stores the
 * outcome in signal, sets the sign bit of resumeFlags and calls addDriverType1 again with null and
 * itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RouteRepositoryContinuation(
    val owner: NetworkDriverRepository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var result: Any? = null
    var value: Any? = null
    var signal: Any? = null
    var resumeFlags: Int = 0

    override fun invokeSuspend(outcome: Result<Any?>): Any? {
        signal = outcome
        resumeFlags = resumeFlags or Integer.MIN_VALUE
        return (owner::addDriverType1 as (Any?, Any?) -> Any?)(null, this)
    }
}
