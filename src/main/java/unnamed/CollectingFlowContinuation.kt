/*
 * Continuation that resumes CollectingFlow.collect. It keeps the resumed result, a state label,
 * and the holder and collector saved across a suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

internal class CollectingFlowContinuation(val owner: CollectingFlow<*>, continuation: Continuation<Any?>?) :
    ContinuationImpl(continuation) {
    var result: Any? = null
    var label: Int = 0
    var stateHolder: CollectingFlow<*>? = null
    var dataSource: FlowCollector<*>? = null

    override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value
        // Setting the sign bit of label flags a resumption before collect is re-entered with this
        // continuation, which carries the result and saved fields; the first argument is passed as
        // null.
        label = label or Integer.MIN_VALUE
        return (owner::collect as (Any?, Any?) -> Any?)(null, this)
    }
}
