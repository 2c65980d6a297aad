/*
 * Holds the suspended state of PaymentsRepository.pay, keeping the saved label and requestId.
 * Resuming stores the result and calls pay again with zero and null arguments, passing this
 * continuation last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PollContinuation(owner: PaymentsRepository, completion: ContinuationImpl?) :
    ContinuationImpl(completion) {
    @JvmField
    val owner: PaymentsRepository

    var result: Result<Any?> = Result.success(null)
    @JvmField
    var label = 0
    @JvmField
    var requestId: Any? = null

    init {
        this.owner = owner
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks the label as a resume, while the lower bits keep the saved
        // step.
        label = label or Int.MIN_VALUE
        return (owner::pay as (Any?, Any?, Any?, Any?, Any?) -> Any?)(0L, 0, null, 0, this)
    }
}
