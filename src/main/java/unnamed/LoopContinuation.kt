/*
 * Resume frame for TariffManager.fetchTariff, with I$0 as an int slot. On resume it stores the
 * outcome, sets the sign bit of i to mark a resumption, and calls fetchTariff again with 0, 0 and
 * this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoopContinuation(
    private val owner: TariffManager,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var `I$0`: Int = 0
    var result: Any? = null
    var i: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        i = i or Integer.MIN_VALUE
        return (owner::fetchTariff as (Any?, Any?, Any?) -> Any?)(0, 0, this)
    }
}
