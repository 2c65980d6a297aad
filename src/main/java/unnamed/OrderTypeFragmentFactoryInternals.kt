package unnamed

import android.text.TextUtils

// Moved aside from OrderTypeFragmentFactory (rule 3): kind 1 of the merged LruCache, a library's
// cache of stored records looked up by id (size 20), which nothing in the app builds. It needs
// CacheOwner, ArgumentChecks, StoredRecord and CacheEntry3.

// constructor(owner: CacheOwner) : this(1, owner, 20)

/**
 * The key is a String id.
 */
fun OrderTypeFragmentFactory.createCachedEntry(key: Any?): Any? {
    val id = key as String
    ArgumentChecks.checkNotEmpty(id)
    val cacheOwner = owner as CacheOwner
    cacheOwner.checkState()
    // The id is checked both before and after checkState.
    ArgumentChecks.checkNotEmpty(id)
    if (!TextUtils.isEmpty(id)) {
        val record = cacheOwner.records[id] as StoredRecord?
        if (record != null && record.itemCount() != 0) {
            // A stored record is applied when present, otherwise it is loaded.
            if (cacheOwner.records.containsKey(id) && cacheOwner.records[id] != null) {
                cacheOwner.applyRecord(id, cacheOwner.records[id] as StoredRecord)
            } else {
                cacheOwner.loadRecord(id)
            }
            val cache = cacheOwner.cache
            // Copy of the cache entries taken under its lock
            val snapshot = mutableMapOf<Any?, Any?>()
            // Copying under the lock keeps writers from changing the map
            // mid-iteration. The lookup below runs on the copy.
            synchronized(cache.lock) {
                for (entry in cache.map.delegate.entries) {
                    snapshot[entry.key] = entry.value
                }
            }
            // The result is null when the id has no entry in the snapshot.
            return snapshot[id] as CacheEntry3?
        }
    }
    return null
}
