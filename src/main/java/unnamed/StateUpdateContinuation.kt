package unnamed

class StateUpdateContinuation {
    /**
     * The cache and the initialized flag change only on success, and a failed result is returned
     * untouched.
     */
    suspend fun CoroutineRepository.updateState(): UserTripsResult {
        val stateCell = repository.getUserTrips(1)
        if (stateCell.isSuccessful()) {
            CoroutineRepository.initialized = true
            val cached = stateCell.data
            CoroutineRepository.cachedItems = cached
        }
        return stateCell
    }
}
