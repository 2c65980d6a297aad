package unnamed

import android.util.LruCache

/**
 * The app's cache of server replies: the rows of table_cache (CacheDatabaseHelper) and
 * [memoryCache], the replies kept in memory. Signing out clears both (FunctionDispatcher kind 18,
 * run from ResetSessionAction).
 */
class CacheStorage {
    val memoryCache: MemoryCache = MemoryCache(MAX_ENTRIES)

    companion object {
        const val MAX_ENTRIES = 64
    }
}

/** Replies kept in memory, by their cache key. */
class MemoryCache(maxEntries: Int) : LruCache<String, CacheResult>(maxEntries)
