/*
 * Resumption frame for collector.emit. On resume it stores the result, sets label's sign bit so
 * emit treats the call as resuming this frame, and re-enters emit with a null value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FlowCollectContinuation2(val collector: DispatchCollector, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var value: Any? = null
    var label: Int = 0
    public override fun invokeSuspend(suspendResult: Result<Any?>): Any? {
        value = suspendResult
        this.label = this.label or Int.MIN_VALUE
        return collector.emit(null, this)
    }
}
