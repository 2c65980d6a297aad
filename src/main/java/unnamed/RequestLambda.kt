/*
 * Cancels orderId through the presenter's repository via cancelOrderWithReason, sending an empty
 * string when comment is null.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RequestLambda(
	val presenter: OrdersPresenter,
	val orderId: Long,
	val lid: Int,
	val comment: String?,
) : suspend (CoroutineScope) -> Any? {

	override suspend fun invoke(scope: CoroutineScope): Any? {
		return presenter.repository.cancelOrderWithReason(lid, 2, orderId, comment ?: "")
	}


}
