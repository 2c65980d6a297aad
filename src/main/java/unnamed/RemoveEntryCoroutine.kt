/*
 * Removes a family child entry by key. On success, it drops the cached ratings with that parent
 * phone number and emits the filtered list.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class RemoveEntryCoroutine(private val owner: RatingsRepository, private val key: String) : suspend (CoroutineScope) -> OperationResult {

    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val result = owner.repository.removeFamilyChild(key)
        // A failed result leaves both the cache and the flow unchanged.
        if (result.isOk()) {
            val updatedList = RatingsRepository.cachedRatings.filter { it.parentPhoneNumber != key }
            RatingsRepository.cachedRatings = updatedList
            owner.stateFlow.emit(updatedList)
        }

        return result
    }
}
