package unnamed

import android.util.LruCache

/**
 * A size-limited cache of any keys and values; subclasses build a missing value in create().
 */
open class CacheBase(maxSize: Int) : LruCache<Any, Any>(maxSize)
