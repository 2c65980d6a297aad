/*
 * Re-requests cross-city settings for addresses that have a location but no name and no highway.
 * Matching entries are handed to the repository scope one by one through
 * CoroutineLauncher.withContext on that scope's coroutine context.
 */
package unnamed

private suspend fun replayPendingSignals(pendingSignals: ArrayList<AddressEntity>, scope: RepositoryScope) {
    // Entries with no location are dropped, as are entries that already have a name or a highway.
    val unresolvedSignals = pendingSignals.filter { !it.hasNoLocation() && it.details.name.isEmpty() && it.details.highway.isEmpty() }
    unresolvedSignals.forEach { signal ->
        CoroutineLauncher.withContext(scope.scope.coroutineContext) {
            scope.fetchCrossCitySettings(signal.location, signal.details.house, signal.itemType.id, signal.details.parent)
        }
    }
}

/** After an order is placed: the order's addresses go through [replayPendingSignals]. */
class WriteAddressesLambda(
    private val addresses: List<AddressEntity>,
    private val scope: RepositoryScope
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: kotlinx.coroutines.CoroutineScope) {
        // The list is copied into an ArrayList because replayPendingSignals takes that type.
        replayPendingSignals(ArrayList(addresses), scope)
    }
}
