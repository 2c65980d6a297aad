/*
 * Keeps the state of CollectingFlow.collect across suspension: last result, label, and a saved
 * flow, collector, throwable and long. On resume it stores the result, sets label's top bit and
 * calls collect again with a null collector and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

internal class ResultContinuation2(
    val owner: CollectingFlow<*>,
    cx: Continuation<Any?>?
) : ContinuationImpl(cx) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0
    @JvmField
    var savedC1: CollectingFlow<*>? = null
    @JvmField
    var savedC2: FlowCollector<*>? = null
    @JvmField
    var savedC3: Throwable? = null
    @JvmField
    var savedC4: Long = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return (owner::collect as (Any?, Any?) -> Any?)(null, this)
    }
}
