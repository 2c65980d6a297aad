package unnamed

/**
 * Replays only entries that have a location but no name and no highway; each fetch waits for the
 * previous one to finish.
 */
private suspend fun replayPendingSignals(pendingSignals: ArrayList<AddressEntity>, scope: RepositoryScope) {
    val unresolvedSignals = pendingSignals.filter { !it.hasNoLocation && it.details.name.isEmpty() && it.details.highway.isEmpty() }
    unresolvedSignals.forEach { signal ->
        CoroutineLauncher.withContext(scope.scope.context) {
            scope.fetchCrossCitySettings(signal.location, signal.details.house, signal.itemType.id, signal.details.parent)
        }
    }
}
