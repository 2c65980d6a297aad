/*
 * An LruCache that measures entry size according to cacheKind. maxSize is therefore in kilobytes
 * for kinds 0 and 3, and in bytes for kind 1 and for LocalizedText entries.
 */
package unnamed

import android.graphics.Bitmap
import android.util.LruCache

// cacheKind selects how the size of an entry is measured
class SizedLruCache(maxSize: Int, cacheKind: Int) : LruCache<String, Any>(maxSize) {
    private val cacheKind: Int

    init {
        this.cacheKind = cacheKind
    }

    public override fun sizeOf(key: String, value: Any): Int {
        when (cacheKind) {
            0 -> {
                return (value as BaseBitmap).bitmap.getByteCount() / 1024
            }
            1 -> {
                return (value as Bitmap).getByteCount()
            }
            2 -> {
                throw ClassCastException()
            }
            3 -> {
                return (value as Bitmap).getByteCount() / 1024
            }
        }
        // Kinds above 3 or below 0 treat the value as LocalizedText, sized as the UTF-8 bytes of
        // lang plus text: "en" and "Hello" give 2 + 5 = 7.
        val l = value as LocalizedText
        return l.lang.toByteArray().size + l.text.toByteArray().size
    }
}
