/*
 * Resumes DataLoaderInteractor.loadInitialData: each resumption stores the result, sets the sign
 * bit of label, and calls loadInitialData again with itself as the only argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class AsyncContinuation(
	val owner: DataLoaderInteractor,
	continuation: ContinuationImpl
) : ContinuationImpl(continuation) {
	
	var state: Any? = null
	var result: Result<Any?> = Result.success(null)
	var label = 0
	
	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		this.label = this.label or Int.MIN_VALUE
		return (owner::loadInitialData as (Any?) -> Any?)(this)
	}
}
