/*
 * Fetches user trips with argument 1. On success it marks CoroutineRepository initialized and
 * caches the non-null orders, and it returns the result either way.
 */
package unnamed

class StateUpdateContinuation {
    suspend fun CoroutineRepository.updateState(): UserTripsResult {
        val stateCell = repository.getUserTrips(1) as UserTripsResult
        if (stateCell.isSuccessful()) {
            CoroutineRepository.initialized = true
            val cached = stateCell.orders.filterNotNull()
            CoroutineRepository.cachedItems = cached
        }
        return stateCell
    }
}
