/*
 * Holds the suspended state of CoroutineResume.runConstraintTrackingWork: on resume it stores the
 * result, sets the sign bit of label and calls that method again with this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CoroutineResumeContinuation(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return CoroutineResume.runConstraintTrackingWork(null, null, this)
    }
}
