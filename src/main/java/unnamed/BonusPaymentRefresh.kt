package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Checks that a business card may pay: the card is authorized with its code word in the city
 * (auth_bk_user), and the reply carries the card's limits.
 */
class BonusPaymentRefresh(
    private val interactor: CardCacheRepository,
    private val cityId: Int,
    private val card: Card,
    private val codeWord: String?,
    tariffId: Int,
    amount: Int,
    fullAmount: Int,
    options: Set<Int>?,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult =
        interactor.repository.queryBusinessCard(cityId, card.cardName, codeWord ?: "")
}
