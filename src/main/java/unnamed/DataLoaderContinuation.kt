/*
 * Continuation for a suspend call in PaymentsInteractor: on each resume it stores the result
 * value, sets the sign bit of label and re-enters owner.runSuspend with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DataLoaderContinuation(@JvmField val owner: PaymentsInteractor, completion: ContinuationImpl?)
    : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return this.owner.runSuspend(this)
    }
}
