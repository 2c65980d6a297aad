/*
 * Resumes PaymentCacheManager.loadEnabledState: each resumption stores the result, sets the sign
 * bit of label, and calls loadEnabledState again with 0, false and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EnabledStateContinuation(
	val owner: PaymentCacheManager,
	continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
	
	var result: Result<Any?> = Result.success(null)
	var label = 0
	
	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		this.label = this.label or Int.MIN_VALUE
		return (owner::loadEnabledState as (Any?, Any?, Any?) -> Any?)(0, false, this)
	}
}
