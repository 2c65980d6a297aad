/*
 * Holds the suspended state of RouteRepository.fetchRouteForLocations between resumptions.
 * invokeSuspend stores the result, marks the label and re-enters that function with this
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchRouteForLocationsContinuation(
    private val owner: RouteRepository,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    var stateA: Any? = null
    var stateB: Any? = null
    var stateC: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit tells the re-entered function that it is resuming rather than
        // starting.
        label = label or Int.MIN_VALUE
        return (owner::fetchRouteForLocations as (Any?, Any?, Any?) -> Any?)(
            null,
            null,
            this
        )
    }
}
