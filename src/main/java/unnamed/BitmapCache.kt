/*
 * Process-wide bitmap cache over a SizedLruCache, with each access locked on the cache object.
 * Both methods print and swallow any exception, so get then returns null and put stores nothing.
 * put stores a copy of the bitmap, and only when get finds no live entry for the key.
 */
package unnamed

import android.graphics.Bitmap

    object BitmapCache {

        // A sixth of the available heap is reserved for cached bitmaps
        val cache = SizedLruCache((Runtime.getRuntime().maxMemory() / 6).toInt(), 1)

        fun get(key: String): Bitmap? {
            return try {
                val bitmap = synchronized(cache) { cache[key] as Bitmap? }
                // A recycled bitmap is evicted here and reported as a miss, the same as an absent
                // key.
                if (bitmap == null || bitmap.isRecycled) {
                    synchronized(cache) { cache.remove(key) }
                    null
                } else bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun put(key: String, bitmap: Bitmap) {
            try {
                get(key) ?: synchronized(cache) {
                    cache.put(key,
                        bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, bitmap.isMutable))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
