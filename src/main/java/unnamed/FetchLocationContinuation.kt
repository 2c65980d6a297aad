/*
 * Keeps the suspended state of GpsLocationProvider's fetchLocation between resumptions, and
 * re-enters fetchLocation with itself as the continuation so that it continues from label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.Result
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchLocationContinuation(
    public val owner: GpsLocationProvider,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    /**
     * Locals of fetchLocation kept across a suspension point.
     */
    var spilledValue1: Any? = null
    var spilledValue2: Any? = null
    public var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks a resumption, so fetchLocation resumes from label.
        label = label or Int.MIN_VALUE
        return (owner::fetchLocation as (Any?, Any?) -> Any?)(null, this)
    }
}
