@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class InvokeSuspendContinuation(
    val owner: EventFlow, continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {

    var state: EventFlow? = null
    var collector: EventCollector? = null
    var slot: EventSlot? = null
    var job: CollectionJob? = null

    // holds the raw resumed value; starts out as null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this as a resumed call. collectEvents then continues from
        // label instead of starting over.
        label = label or Integer.MIN_VALUE
        return EventFlow.collectEvents(owner, null, this)
    }
}
