@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Suspension state for OrderStateStore.loadState. Each resume stores the result, sets the sign bit
 * of resumeFlags and calls loadState again with the owner, null and itself.
 */
internal class StateRepositoryContinuation(
    val owner: OrderStateStore,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var result: Any? = null
    var resumeFlags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        resumeFlags = resumeFlags or Integer.MIN_VALUE
        return OrderStateStore.loadState(owner, null, this)
    }
}
