@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.flow.SharedFlowSlot

internal class InvokeSuspendContinuation(
    val owner: SharedFlowImpl<Any?>, continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    var state: SharedFlowImpl<Any?>? = null
    var collector: FlowCollector<Any?>? = null
    var slot: SharedFlowSlot? = null
    var job: Job? = null

    // holds the raw resumed value; starts out as null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this as a resumed call. collect then continues from
        // label instead of starting over.
        label = label or Integer.MIN_VALUE
        return ((owner as SharedFlow<Any?>)::collect as (Any?, Any?) -> Any?)(null, this)
    }
}
