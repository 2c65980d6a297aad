@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class GContinuation(
    val owner: ChatRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    var savedA: Any? = null
    var savedB: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit of label flags a resumption for sendMessageToDriver; the lower bits keep the
        // resume point.
        label = label or Int.MIN_VALUE
        return (owner::sendMessageToDriver as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(0, 0, 0L, 0L, null, this)
    }
}
