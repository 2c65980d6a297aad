package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Blocks the order's amount on a bank card (block_one), under the rand_id PaymentsRepository keeps
 * until a payment gets an answer.
 */
class BankCardLimitRefresh(
    private val cityId: Int,
    private val amount: Int,
    private val repository: PaymentsRepository,
    private val cardId: String,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> TransactionResponse {
    override suspend fun invoke(scope: CoroutineScope): TransactionResponse =
        repository.repository.blockOneCard(cityId, amount, cardId, PaymentsRepository.rowEventHelpText) as TransactionResponse
}
