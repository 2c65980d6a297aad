/*
 * Reloads offers for each watched auction when both its cached offers and its last load attempt
 * are older than 15 seconds. It copies the shared maps' values under their own locks and does the
 * loading outside them.
 */
package unnamed

class OffersRefresher(val owner: OffersRepository) {
    suspend fun refresh() {
        // Copying into a set under the lock lets loading run unlocked, and it loads each auction
        // id only once even if several watchers share it.
        val watchers = synchronized(owner.watchers) {
            owner.watchers.values.toSet()
        }

        watchers.forEach { auctionId ->
            val cached = synchronized(owner.offersCache) {
                owner.offersCache[auctionId]
            }
            val lastLoadTime = synchronized(owner.lastLoadOffersTimestamp) {
                owner.lastLoadOffersTimestamp[auctionId] ?: -1L
            }

            // reload only when both the cache and the last load are older than 15 s
            val needLoad = if (cached != null && System.currentTimeMillis() - cached.timestamp <= 15000L) {
                false
            } else {
                System.currentTimeMillis() - lastLoadTime > 15000L
            }

            if (needLoad) {
                owner.loadOffers(auctionId, false)
            }
        }
    }
}
