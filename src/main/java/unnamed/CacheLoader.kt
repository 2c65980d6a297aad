package unnamed

/** The name the file cache's readCache (JsonFileCache.kt) is also called by. */
object CacheLoader {
    fun readCache(cacheDetails: CacheDetails): CacheResult? = unnamed.readCache(cacheDetails)
}
