/*
 * Fetches a result for the given time, saving the timestamp only when it succeeds.
 */
package unnamed

internal suspend fun OrderHistoryChecker.fetchAndStore(currentTimeMillis: Long): StatusResult {
    val result = repository.getTea(currentTimeMillis)
    if (result.isSuccess()) {
        prefs.saveTimestamp(result.code, currentTimeMillis)
    }
    return result
}
