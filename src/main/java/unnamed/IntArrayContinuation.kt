/*
 * Holds the suspended state of ChangedKeysCollector.emit between resumptions. invokeSuspend
 * rethrows a failed result or stores a good one, sets the top bit of label, then calls emit again
 * with a null argument and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class IntArrayContinuation(
  @JvmField
  val owner2: ChangedKeysCollector,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  @JvmField
  var owner: ChangedKeysCollector? = null
  @JvmField
  var indices: IntArray? = null
  @JvmField
  var result: Any? = null
  @JvmField
  var label: Int = 0
  
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.getOrThrow()
    label = label or (Int.MIN_VALUE)
    return (owner2::emit as (Any?, Any?) -> Any?)(null, this)
  }
}
