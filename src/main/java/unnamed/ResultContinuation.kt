/*
 * Resumes FlowCollector3.collect after a suspension: invokeSuspend stores the result's value, sets
 * the sign bit of resultState while keeping its other bits, and calls collect again with this
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResultContinuation(
 val owner: FlowCollector3,
 continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {
  public var continuationState: ScopeCollector? = null
  public var resultState: Int = 0
  public var result: Any? = null
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    this.resultState = this.resultState or Integer.MIN_VALUE
    return owner.collect(null, this)
  }
}
