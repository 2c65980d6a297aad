@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LocationResolverContinuation(
    val owner: AddressSearchApi,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    /**
     * These fields hold searchQuery's locals across suspension points.
     */
    var first: Any? = null
    var point: GeoPoint2? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null
    var fifth: Any? = null
    var sixth: Any? = null
    var seventh: Any? = null
    var eighth: Any? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        // The null and 0 arguments are placeholders; on resume searchQuery restores its values from
        // this object.
        return (owner::searchQuery as (Any?, Any?, Any?, Any?, Any?) -> Any?)(null, null, null, 0, this)
    }
}
