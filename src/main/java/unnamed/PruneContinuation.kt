/*
 * Continuation that stores the resume result, sets the sign bit of labelBits, and then calls the
 * owner's markClientNotified again with 0, 0L and itself as arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PruneContinuation(
    private val owner: TaxiOrderApi,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var firstResult: Any? = null
    var result: Any? = null
    var labelBits: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.labelBits = this.labelBits or Int.Companion.MIN_VALUE
        return (this.owner::markClientNotified as (Any?, Any?, Any?) -> Any?)(0, 0L, this)
    }
}
