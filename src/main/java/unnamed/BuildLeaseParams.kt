package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Moves the amount blocked on the bank card to the order's new price (block_change). */
class BuildLeaseParams(
    private val repository: PaymentsRepository,
    private val cityId: Int,
    private val orderId: Long,
    private val orderPrice: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> TransactionResponse {
    override suspend fun invoke(scope: CoroutineScope): TransactionResponse =
        repository.repository.blockChange(cityId, orderPrice, orderId) as TransactionResponse
}
