/*
 * Continuation frame for DispatchCollector.emit: on resume it stores the result value, sets the
 * sign bit of labelState to mark resumption, and calls emit again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EmitContinuation7(
    val outer: DispatchCollector,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var labelState: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.labelState = this.labelState or Int.MIN_VALUE
        return outer.emit(null, this)
    }
}
