/*
 * Resume frame for EditOrderWorker.init. On resume it stores the outcome in result and sets the
 * sign bit of state to mark a resumption. It then calls init again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EditOrderInitContinuation(
    private val owner: EditOrderWorker,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Any? = null

    var state = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        state = state or Integer.MIN_VALUE
        return (owner::init as (Any?) -> Any?)(this)
    }
}
