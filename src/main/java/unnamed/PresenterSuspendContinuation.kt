/*
 * Resumption frame for HistoryOrdersInteractor.processPendingOrder. Resuming stores the result,
 * sets label's sign bit to mark a resumption, and re-enters the method with a null first argument
 * and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PresenterSuspendContinuation(val presenter: HistoryOrdersInteractor, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    var result: Any? = null
    var arg1: Any? = null
    var arg2: Any? = null
    var arg3: Any? = null
    var label: Int = 0
    public override fun invokeSuspend(suspendResult: Result<Any?>): Any? {
        result = suspendResult
        label = label or Int.MIN_VALUE
        return (presenter::processPendingOrder as (Any?, Any?) -> Any?)(null, this)
    }
}
