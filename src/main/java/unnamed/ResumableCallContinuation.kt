/*
 * Carries state for resuming UserTripsApi.deleteUserTrip. invokeSuspend stores the result, sets
 * the sign bit of label and calls deleteUserTrip again with null and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResumableCallContinuation(
    private val owner: UserTripsApi,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var key: Any? = null
    var value: Any? = null
    var channel: JSONValueBuilder? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = label or Int.MIN_VALUE
        return owner.deleteUserTrip(null, this)
    }
}
