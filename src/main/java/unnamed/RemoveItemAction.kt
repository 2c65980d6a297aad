package unnamed

import kotlinx.coroutines.CoroutineScope

class RemoveItemAction(private val repository: CoroutineRepository, private val tripId: String) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val userTrip = repository.api.deleteUserTrip(tripId)
        if (userTrip.isOk()) {
            val trips = CoroutineRepository.cachedTrips
            val remaining = ArrayList<UserTrip>()

            for (trip in trips) {
                if (trip.id != tripId) {
                    remaining.add(trip)
                }
            }

            CoroutineRepository.cachedTrips = remaining
        }

        // The cache is emitted even when the delete fails. The API result is returned unchanged.
        repository.tripsFlow.emit(CoroutineRepository.cachedTrips)
        return userTrip
    }
}
