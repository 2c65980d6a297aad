/*
 * Holds the suspended state of AuthRepository.getRobotCode between resumptions, with three value
 * slots. invokeSuspend rethrows a failed result or stores a good one, sets the top bit of label,
 * then calls getRobotCode again with two nulls and this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RobotCodeContinuation(
  @JvmField
  val owner: AuthRepository,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {
  @JvmField
  var sourceValue: Any? = null
  @JvmField
  var secondValue: Any? = null
  @JvmField
  var thirdValue: Any? = null
  @JvmField
  var result: Any? = null
  @JvmField
  var label: Int = 0
  
  public override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.getOrThrow()
    label = label or (Int.MIN_VALUE)
    return (owner::getRobotCode as (Any?, Any?, Any?) -> Any?)(null, null, this)
  }
}
