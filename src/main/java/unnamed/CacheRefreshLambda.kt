/*
 * Loads a card list for a key, optionally after a two-second delay, and appends a secondary card
 * list when the payment rules require it. A failed response, unless its error is NOT_CACHEABLE,
 * records its error on the existing shared cache entry under a lock and is returned unchanged.
 * Every other response goes through cacheAndEmit. Callers invoke it as a suspend function that
 * takes a coroutine scope, which the body does not use.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class CacheRefreshLambda(
    private val delayFirst: Boolean,
    private val repository: PaymentsRepository,
    private val key: Int,
    private val forceRefresh: Boolean,
    private val useCache: Boolean,
    private val allowFallback: Boolean,
) : suspend (CoroutineScope) -> LoadResult {
    override suspend operator fun invoke(scope: CoroutineScope): LoadResult {
        if (delayFirst) {
            DelayUtils.delay(2000)
        }

        // The cast assumes getCardList returns a CardsResponse; any other type throws
        // ClassCastException.
        var response = repository.repository.getCardList(key, forceRefresh, useCache, allowFallback) as CardsResponse

        if (response.isOk()) {
            val cfg = repository.paymentRules
            val cityId: Int? = key
            // SberPay cards are loaded separately when enabled but not already provided for this city
            if (cfg.contains(PaymentType.SBER_PAY) && PaymentType.SBER_PAY !in (
                    if (cityId != null) {
                        repository.citySettingsInteractor.getRegionIdsForCity(cityId, false)
                    } else {
                        repository.citySettingsInteractor.getCurrentRegionIds(false)
                    })
            ) {
                val secondary = repository.repository.sberbankGetCardList(key, forceRefresh, useCache, allowFallback) as CardsResponse
                if (secondary.isOk()) {
                    // Primary cards come first, followed by copies of the secondary ones; cards
                    // present in both lists are not deduplicated.
                    val mergedCards = response.cards + secondary.cards.map { it.copy() }
                    val mergedGoogle = response.googlePayConfig + secondary.googlePayConfig
                    // The primary service name wins unless it is empty, so "" plus "X" yields "X".
                    val serviceName = if (response.cardsProcessingServiceName.isEmpty()) {
                        secondary.cardsProcessingServiceName
                    } else {
                        response.cardsProcessingServiceName
                    }
                    // Status and error remain those of the primary response, which is known to be
                    // OK here.
                    response = CardsResponse(
                        status = response.status,
                        error = response.error,
                        cards = mergedCards,
                        googlePayConfig = mergedGoogle,
                        cardsProcessingServiceName = serviceName
                    )
                }
            }
        }

        // Errors coded NOT_CACHEABLE skip this branch and fall through to cacheAndEmit below.
        if (!response.isOk() && response.error?.errorCode != ErrorCode.NOT_CACHEABLE) {
            // Locking the shared cache makes the read, copy and write of the entry atomic with
            // respect to other code holding the same lock. When no entry exists for the key,
            // nothing is stored.
            synchronized(PaymentsRepository.cache) {
                val entry = PaymentsRepository.cache[key]
                if (entry != null) {
                    val updated = entry.copy(
                        initError = CacheEntry(
                            data = response.error,
                            key = key,
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                    PaymentsRepository.cache[key] = updated
                }
            }
            return LoadResult(
                status = response.status,
                error = response.error,
                cards = response.cards
            )
        } else {
            repository.cacheAndEmit(key, response)
        }

        return if (!response.isOk()) {
            LoadResult(status = ResultStatus.OK, error = null, cards = emptyList<BankCard>())
        } else {
            LoadResult(
                status = response.status,
                error = response.error,
                cards = response.cards
            )
        }
    }
}
