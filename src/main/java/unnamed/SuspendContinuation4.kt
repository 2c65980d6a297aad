@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation4(val outer: SuspendOwner, completion: ContinuationImpl) : ContinuationImpl(completion) {

	var stateOwner: SuspendOwner? = null
	var result: Result<Any?> = Result.success(null)
	var label: Int = 0

	public override final fun invokeSuspend(result: Result<Any?>): Any? {
		// The result is stored here first, because execute reads the resumed value from this
		// continuation.
		this.result = result
		// The sign bit tells the state machine that it is being resumed
		label = label or Int.MIN_VALUE
		return outer.execute(this)
	}
}
