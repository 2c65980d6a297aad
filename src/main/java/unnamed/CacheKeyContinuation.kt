/*
 * Calls findCard with zero and null and returns its result unchanged.
 */
package unnamed

suspend fun CardCacheRepository.cacheKeyContinuation(): Any? {
    return findCard(0, null)
}
