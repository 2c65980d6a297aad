/*
 * Keeps a suspended call to RequestBuilder.Companion.buildResult resumable. invokeSuspend stores
 * the result and sets the sign bit of state. It then calls buildResult again with two nulls and
 * this continuation as the last argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class OrderContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
	@JvmField
	var comment: String? = null

	@JvmField
	var data: Any? = null

	@JvmField
	var order: TgfOrder? = null

	@JvmField
	var result: Any? = null

	@JvmField
	var state = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		state = state or Integer.MIN_VALUE
		return (RequestBuilder.Companion::buildResult as (Any?, Any?, Any?) -> Any?)(null, null, this)
	}
}
