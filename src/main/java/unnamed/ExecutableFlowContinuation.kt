/*
 * Resume frame for ExecutableFlow.execute: invokeSuspend stores the incoming result, sets the sign
 * bit of label, then calls execute again with owner and this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ExecutableFlowContinuation(val owner: ExecutableFlow, continuation: ContinuationImpl) : ContinuationImpl(continuation) {
    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Integer.MIN_VALUE
        return ExecutableFlow.execute(owner, this)
    }
}
