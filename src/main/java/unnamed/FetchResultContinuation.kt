/*
 * Saves the item; on success clears initialized and appends it to cachedItems, then emits
 * cachedItems either way.
 */
package unnamed

suspend fun CoroutineRepository.fetchResult(item: FavoriteTemplate): OperationResult {
    val result = repository.setUserTrip(item)
    if (result.isOk()) {
        CoroutineRepository.initialized = false
        CoroutineRepository.cachedItems = CoroutineRepository.cachedItems + item
    }
    eventFlow.emit(CoroutineRepository.cachedItems)
    return result
}
