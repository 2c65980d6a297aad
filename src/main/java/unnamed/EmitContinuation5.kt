/*
 * Holds the saved state of a suspended MultiModeFlowCollector.emit call and re-enters emit with
 * itself when resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state of [MultiModeFlowCollector.emit].
 */
internal class EmitContinuation5(
    @JvmField val collector: MultiModeFlowCollector,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit of label marks this call as the resume of an existing state.
        label = label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
