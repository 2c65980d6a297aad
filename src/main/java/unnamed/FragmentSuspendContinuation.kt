/*
 * Holds the suspended state of ProfileRepository.request. When resumed, it keeps the resumed value
 * in arg3 and re-enters request with 0, null and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FragmentSuspendContinuation(
    val owner: ProfileRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

	var arg0: Any? = null
	var arg1: Any? = null
	var arg2: Any? = null
	var arg3: Any? = null

	var labelBits = 0

	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.arg3 = result.value
		// marks the continuation as resumed
		labelBits = labelBits or Int.MIN_VALUE
		return owner.request(0, null, this)
	}
}
