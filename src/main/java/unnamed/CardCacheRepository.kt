/*
 * Caches each city's business and discount cards in a map shared by all instances and publishes
 * changes on two flows. getOrFetch answers from that map, or else runs LoadCompanyCardsCoroutine
 * on this repository's scope, sharing a load already running for the same city and card type.
 * storeCards then writes the entry and emits business cards on cardsFlow and discount cards on
 * updatesFlow. applySecretWords writes code words to preferences and patches the cached business
 * cards, and clearCache empties both the map and the preferences.
 */
package unnamed

import android.content.SharedPreferences
import kotlinx.coroutines.Deferred

class CardCacheRepository(
    val repository: BusinessCardRequests,
    val citySettingsInteractor: CitySettingsManager,
    val prefs: CardPreferencesStore
) {
    val scope = CoroutineScopes.create(DispatcherProvider.dispatcher() + IoDispatcher.dispatcher)
    /**
     * Last load started by getOrFetch. It and refreshKey change only inside synchronized(this), so
     * one caller's check and launch cannot interleave with another's.
     */
    var refreshJob: Deferred<CardsStatusItem>? = null
    /** The city and card type that refreshJob loads. */
    var refreshKey: Pair<Int, CompanyCardType>? = null

    val cardsFlow = FlowFactory.create<CardList>(1, 1)
    val updatesFlow = FlowFactory.create<CardList>(1, 1)

    /**
     * Always fetches BUSINESS cards. With a vehicleType, status and error are kept and only the
     * list is narrowed: by matchesFilter when categoryId is given, otherwise by
     * cardMatchesService.
     */
    suspend fun loadCards(
        cityId: Int,
        categoryId: Int? = null,
        vehicleType: ServiceType? = null,
        forceRefresh: Boolean = false,
        useCache: Boolean = false
    ): CardsStatusItem {
        val result = getOrFetch(cityId, CompanyCardType.BUSINESS, forceRefresh, useCache)
        if (vehicleType == null) return result
        val filtered = result.cards.filter { card ->
            if (categoryId != null) matchesFilter(card, categoryId, vehicleType)
            else cardMatchesService(card, vehicleType)
        }
        return CardsStatusItem(result.status, result.error, filtered)
    }

    suspend fun findCard(regionId: Int, cardId: String?): Card? {
        // A card matches on either its id or its secretWord, and the first match in list order
        // wins.
        return loadCards(regionId).cards.firstOrNull { it.id == cardId || it.secretWord == cardId }
    }

    private fun cardMatchesService(card: Card, service: ServiceType): Boolean {
        if (card.services.isNotEmpty() && service !in card.services) return false
        if (card.cityIds.isNotEmpty()) {
            // A card that lists regions passes if any of them has the service's vehicleType.
            // Region ids unknown to citySettingsInteractor count as no match.
            val matched = card.cityIds.any { cid -> citySettingsInteractor.getRegionById(cid)?.category?.vehicleType == service.vehicleType }
            if (!matched) return false
        }
        return true
    }

    suspend fun getOrFetch(cityId: Int, cardType: CompanyCardType, forceRefresh: Boolean, useCache: Boolean): CardsStatusItem {
        val cached = synchronized(cache) { cache[cityId] }
        if (cached != null && !forceRefresh) {
            return when (cardType) {
                CompanyCardType.BUSINESS -> CardsStatusItem(ResultStatus.OK, null, cached.businessCards)
                CompanyCardType.DISCOUNT -> CardsStatusItem(ResultStatus.OK, null, cached.discountCards)
            }
        }
        // A load that is still running for the same city and card type is shared instead of
        // starting another one
        val job = synchronized(this) {
            // Only one job is tracked. A call for city 5 while city 7 is loading replaces the key,
            // so a later call for city 7 starts a new load rather than joining the first one.
            if (refreshJob?.isActive != true || refreshKey != Pair(cityId, cardType)) {
                refreshJob = CoroutineLauncher.async(scope, LoadCompanyCardsCoroutine(this, cityId, forceRefresh, useCache, cardType))
                refreshKey = Pair(cityId, cardType)
            }
            refreshJob!!
        }
        return job.await()
    }

    /**
     * Adds a business card (add_bk_user) on this repository's scope. On success the code word is
     * kept under the new card's id, as for a changed code word.
     */
    suspend fun addBusinessCard(cardNumber: String, inn: String, businessCodeword: String, companyName: String): OperationResult {
        val result = CoroutineLauncher.withContext(scope.coroutineContext) {
            repository.addBusinessCard(cardNumber, businessCodeword, companyName, inn)
        }
        if (result.isOk() && result.cardId.isNotEmpty()) {
            saveSecretWord(result.cardId, businessCodeword)
        }
        return result
    }

    suspend fun clearCache() {
        val regionIds = mutableSetOf<Int>()
        synchronized(cache) {
            regionIds.addAll(cache.keys)
            cache.clear()
        }
        // One pair of empty lists is emitted for each region that was cached.
        for (regionId in regionIds) {
            cardsFlow.emit(CardList(emptyList()))
            updatesFlow.emit(CardList(emptyList()))
        }
        prefs.clearPrefs()
    }

    suspend fun saveSecretWord(cardId: String, secretWord: String) {
        applySecretWords(mapOf(cardId to secretWord))
    }

    suspend fun applySecretWords(secretsMap: Map<String, String>) {
        for ((id, word) in secretsMap) { prefs.prefs.edit().putString("scw" + id, word).apply() }
        val regionsToEmit = mutableSetOf<Int>()
        synchronized(cache) {
            // Only business cards are patched, and an entry is replaced only when at least one of
            // its cards got a new word.
            for ((regionId, entry) in cache) {
                var hasChanges = false
                val updated = entry.businessCards.map { card ->
                    val newWord = secretsMap[card.id]
                    if (newWord != null) { hasChanges = true; regionsToEmit.add(regionId); card.copy(cardWord = newWord) }
                    else card
                }
                if (hasChanges) {
                    cache[regionId] = entry.copy(businessCards = updated)
                }
            }
        }
        if (regionsToEmit.isEmpty()) return
        for (rid in regionsToEmit) {
            // Emits outside the lock and reads the entry again, so collectors get its current
            // lists.
            val entry = synchronized(cache) { cache[rid] }
            if (entry != null) cardsFlow.emit(CardList(entry.businessCards))
        }
    }

    /** The cached discount cards of the region, in the form callers holding the repository use. */
    fun getCachedCards(regionId: Int): List<Card> = Companion.getCachedCards(regionId)

    fun matchesFilter(card: Card, cityId: Int, service: ServiceType): Boolean = Companion.matchesFilter(card, cityId, service)

    companion object {
        // Keyed by city id and shared by every instance; each access in this class locks on the
        // map itself.
        val cache = GeneralHelpers.newSynchronizedMap<Int, CityCards>()

        suspend fun storeCards(repo: CardCacheRepository, cityId: Int,
                               businessCards: ArrayList<Card>, discountCards: ArrayList<Card>) {
            synchronized(cache) { cache[cityId] = CityCards(businessCards, discountCards, cityId) }
            repo.cardsFlow.emit(CardList(businessCards))
            repo.updatesFlow.emit(CardList(discountCards))
        }

        fun getCachedCards(regionId: Int): List<Card> {
            return synchronized(cache) { cache[regionId]?.discountCards } ?: emptyList()
        }

        fun matchesFilter(card: Card, cityId: Int, service: ServiceType): Boolean {
            if (card.services.isNotEmpty() && service !in card.services) return false
            // Unlike cardMatchesService, a non-empty cityIds list must contain cityId itself, not
            // just a region with a matching vehicle type.
            if (card.cityIds.isNotEmpty() && cityId !in card.cityIds) return false
            return true
        }
    }
}
