@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ContinuationWithOwner(val owner: PaymentsInteractor, continuation: ContinuationImpl) : ContinuationImpl(continuation) {
    var savedInt: Int = 0

    var saved0: Any? = null

    var saved1: Any? = null

    var saved2: Any? = null

    var result: Result<Any?> = Result.success(null)

    var resultFlags: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sign bit marks a resume, so updateDiscountCard reuses this frame and its saved fields instead
        // of creating a new one.
        this.resultFlags = this.resultFlags or Integer.MIN_VALUE
        return (owner::updateDiscountCard as (Any?, Any?) -> Any?)(0, this)
    }
}
