/*
 * Resumes RadarCallbacks.execute for owner: invokeSuspend stores the result, sets the sign bit of
 * label and passes this continuation back to execute.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

class RadarCallbacksContinuation(
	@JvmField val owner: RadarCallbacks,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	var machine: RadarCallbacks? = null

	@JvmField
	var result: Any? = null

	@JvmField
	var label = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		label = label or Integer.MIN_VALUE
		return RadarCallbacks.execute(owner, this)
	}
}
