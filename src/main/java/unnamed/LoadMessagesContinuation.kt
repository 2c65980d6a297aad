@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class LoadMessagesContinuation(
    val owner: ChatRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

	var arg0: Any? = null

	var result: Any? = null
	var labelBits = 0

	/**
	 * The resumed value lands in result, then loadMessages is re-entered with placeholder
	 * arguments (0L, 0L) and this continuation.
	 */
	public override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result.value
		// marks the continuation as resumed
		labelBits = labelBits or Int.MIN_VALUE
		return (owner::loadMessages as (Any?, Any?, Any?) -> Any?)(0L, 0L, this)
	}
}
