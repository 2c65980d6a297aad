package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Blocks the order's amount on a SberPay card (sberbank_block_one), with the Spasibo bonuses to
 * spend, under the rand_id PaymentsRepository keeps until a payment gets an answer.
 */
class BankCardRefresh(
    private val repository: PaymentsRepository,
    private val cityId: Int,
    private val amount: Int,
    private val cardId: String,
    private val sberSpasibo: Int,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> TransactionResponse {
    override suspend fun invoke(scope: CoroutineScope): TransactionResponse =
        repository.repository.sberbankBlockOne(cityId, amount, cardId, PaymentsRepository.rowEventHelpText, sberSpasibo) as TransactionResponse
}
