/*
 * Holds the result and label of a suspended loadPage call. When resumed, it stores the result,
 * sets the label's sign bit and calls loadPage on task again, passing zeros and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadPageContinuation(
    @JvmField
    val task: Repository,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    @JvmField
    var orderId: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return task.loadPage(0, 0, 0L, this)
    }
}
