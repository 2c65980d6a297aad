/*
 * Marks the cached offer whose driver id equals order as ready, stores the result under the
 * original timestamp and emits it. If no cached entry exists, nothing happens; if no driver
 * matches, offers are refreshed instead.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class OfferCacheUpdateLambda(repository: OffersRepository, private val offerId: Long, private val order: String) : suspend (CoroutineScope) -> Unit {
    private val repository: OffersRepository = repository
    override suspend operator fun invoke(scope: CoroutineScope) {
        // Reads under the cache lock, though the map copy below runs outside it.
        val cached = synchronized(repository.offersCache) {
            repository.offersCache[offerId]
        } ?: return
        var ready = false
        var rank = 0
        val updated: List<DriverItem> = cached.response.offers.map { existing ->
            if (existing.driver.id == order) {
                ready = true
                // If several drivers match, the rank of the last match is kept.
                rank = existing.rank
                existing.copy(isReadyStatus = true)
            } else {
                existing
            }
        }
        if (!ready) {
            // ready is always false here, so true is passed.
            repository.refreshOffers(offerId, !ready)
            return
        }
        val newState = OffersState(cached.response.status, cached.response.source, cached.response.expiresAt, updated, cached.response.rank, true)
        synchronized(repository.offersCache) {
            repository.offersCache[offerId] = TimedResponse(cached.timestamp, newState)
        }
        repository.offersFlow.emit(newState)
        // The order update is emitted only for a positive rank.
        if (rank > 0) {
            repository.ordersEvents.emitOrderUpdate(offerId, rank, false)
        }
    }
}
