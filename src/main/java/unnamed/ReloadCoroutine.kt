/*
 * Reads the cache for the given details through CacheLoader, returning the untyped result.
 */
package unnamed

class ReloadCoroutine(private val repository: CacheDetails) {
    suspend operator fun invoke(): Any? {
        return CacheLoader.readCache(repository)
    }
}
