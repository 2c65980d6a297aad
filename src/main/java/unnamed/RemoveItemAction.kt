/*
 * Deletes a trip through the repository and, on success, drops it from the shared cache; the cache
 * is emitted either way and the delete result returned.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RemoveItemAction(private val repository: CoroutineRepository, private val tripId: String) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val userTrip = repository.repository.deleteUserTrip(tripId)
        if (userTrip.isOk()) {
            // Only FavoriteTemplate items are kept, so other item types leave the cache on
            // success.
            val trips = CoroutineRepository.cachedItems.filterIsInstance<FavoriteTemplate>()
            val remaining = ArrayList<FavoriteTemplate>()

            for (trip in trips) {
                if (trip.id != tripId) {
                    remaining.add(trip)
                }
            }

            CoroutineRepository.cachedItems = remaining
        }

        repository.eventFlow.emit(CoroutineRepository.cachedItems)
        return userTrip
    }
}
