/*
 * Fetches the user's company cards and splits them into discount and business lists. Business
 * cards get their saved word back from preferences. Both lists are cached, and the list for the
 * requested type is returned.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

/** The company cards load of CardCacheRepository.getOrFetch, run as one shared async job. */
class LoadCompanyCardsCoroutine(
    private val repository: CardCacheRepository,
    private val userId: Int,
    private val fromNetwork: Boolean,
    private val force: Boolean,
    private val type: CompanyCardType
) : suspend (CoroutineScope) -> CardsStatusItem {

    override suspend fun invoke(scope: CoroutineScope): CardsStatusItem {
        val result = repository.repository.getBusinessCardList(userId, fromNetwork, force) as DataResult
        // A failed result returns an ERROR item with no cards and skips caching. On success,
        // entries that are not Card are dropped, and null data gives an empty list.
        val cards = if (result.isSuccess()) result.data.orEmpty().filterIsInstance<Card>() else {
            return CardsStatusItem(ResultStatus.ERROR, null, emptyList())
        }
        val discountCards = cards.filter { it.type == CompanyCardType.DISCOUNT }
        val businessCards = cards.filter { it.type == CompanyCardType.BUSINESS }
            .map {
                // A business card with no saved word keeps its own value.
                val secretWord = repository.prefs.prefs.getString("scw" + it.cardId, null)
                if (secretWord != null) it.copy(cardWord = secretWord) else it
            }
        CardCacheRepository.storeCards(repository, userId, ArrayList(businessCards), ArrayList(discountCards))
        return when (type) {
            CompanyCardType.BUSINESS -> CardsStatusItem(ResultStatus.OK, null, businessCards)
            CompanyCardType.DISCOUNT -> CardsStatusItem(ResultStatus.OK, null, discountCards)
        }
    }
}
