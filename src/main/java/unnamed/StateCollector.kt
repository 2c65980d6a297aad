/*
 * On success, marks the cache valid, then stores and emits the scores; returns the result either
 * way.
 */
package unnamed

internal suspend fun RatingsRepository.collectScores(): FetchResult {
    val result = repository.getFamilyParents() as FetchResult
    if (result.isSuccess()) {
        RatingsRepository.cacheValid = true
        RatingsRepository.cachedScores = result.scores
        updates.emit(result.scores)
    }
    return result
}
