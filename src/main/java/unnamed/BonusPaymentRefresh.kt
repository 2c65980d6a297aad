package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Checks that a business card may pay: the card is authorized with its code word in the city
 * (auth_bk_user), and the order is held against the card's limits that the reply carries (validateOrder).
 */
class BonusPaymentRefresh(
    private val interactor: CardCacheRepository,
    private val cityId: Int,
    private val card: Card,
    private val codeWord: String?,
    private val tariffId: Int,
    private val amount: Int,
    private val fullAmount: Int,
    private val options: Set<Int>?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult =
        interactor.validateOrder(cityId, card, codeWord, tariffId, amount, fullAmount, options) as OperationResult
}
