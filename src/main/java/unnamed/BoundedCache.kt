package unnamed

import android.graphics.Bitmap
import android.util.LruCache

/**
 * A bitmap cache that counts each entry by its size: in bytes for kind 2, in KiB for kind 3, so
 * [maxSize] is given in the same unit.
 */
class BoundedCache(maxSize: Int, private val kind: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int =
        if (kind == 3) value.byteCount / 1024 else value.byteCount
}
