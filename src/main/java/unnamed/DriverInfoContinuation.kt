/*
 * Keeps a suspended call to repository.fetchDriverInfo resumable. invokeSuspend records the
 * incoming result and sets the sign bit of label while keeping its lower bits. It then calls
 * fetchDriverInfo again through a seven-argument function cast, with zero and null values first
 * and this continuation last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DriverInfoContinuation(
	@JvmField val repository: DriverInfoRepository,
	completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
	@JvmField
	var savedValue: Any? = null

	@JvmField
	var savedKey: Any? = null

	@JvmField
	var savedItem: Any? = null

	@JvmField
	var savedName: String? = null

	@JvmField
	var savedExtra: Any? = null

	@JvmField
	var result: Any? = null

	@JvmField
	var label = 0

	override fun invokeSuspend(result: Result<Any?>): Any? {
		this.result = result
		label = label or Integer.MIN_VALUE
		return (repository::fetchDriverInfo as (Any?, Any?, Any?, Any?, Any?, Any?, Any?) -> Any?)(0L, null, 0, null, null, 0, this)
	}
}
