/*
 * Continuation for the suspending ElapsedTimeTracker.reset: on resumption it stores the result,
 * sets the sign bit of label to mark a resumed call, and re-enters reset with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.Result

internal class ElapsedTimeResetContinuation(@JvmField val owner: ElapsedTimeTracker, completion: ContinuationImpl) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return (owner::reset as (Any?) -> Any?)(this)
    }
}
