/*
 * Keeps the resume state of PaymentsInteractor.loadPayments: two saved payment values, the last
 * result and a label. invokeSuspend records the result, sets the label's sign bit and calls
 * loadPayments again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadContinuation(val owner: PaymentsInteractor, continuation: ContinuationImpl?) : kotlin.coroutines.jvm.internal.ContinuationImpl(continuation) {
    var gushedPayments:kotlin.Any? = null
    var completedPayments:kotlin.Any? = null
    var requestBody: kotlin.Result<Any?> = kotlin.Result.success(null)
    var label = 0
    public override fun invokeSuspend(result: kotlin.Result<Any?>): kotlin.Any? {
        requestBody = result
        label = label or Int.MIN_VALUE
        return owner.loadPayments(null, null, this)
    }
}
