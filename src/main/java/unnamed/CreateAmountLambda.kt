package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Moves the amount blocked on the SberPay card to the order's new price (sberbank_block_change). */
class CreateAmountLambda(
    private val repository: PaymentsRepository,
    private val cityId: Int,
    private val orderId: Long,
    private val orderPrice: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> TransactionResponse {
    override suspend fun invoke(scope: CoroutineScope): TransactionResponse =
        repository.repository.sberbankBlockChange(cityId, orderPrice, orderId) as TransactionResponse
}
