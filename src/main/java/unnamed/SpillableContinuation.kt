@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SpillableContinuation(
    private val repository: PaymentsRepository,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    var key: String? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit in label tells finalizePayment to resume from the saved label instead of
        // starting over.
        this.label = this.label or Integer.MIN_VALUE
        return (repository::finalizePayment as (Any?, Any?, Any?) -> Any?)(0, null, this)
    }
}
