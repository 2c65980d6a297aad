/*
 * Value key that pairs a bitmap with an optional file; two keys are equal when both bitmaps and
 * both files are equal, and the hash combines the same two fields.
 */
package unnamed

import android.graphics.Bitmap
import java.io.File

class BitmapFileKey(
    val image: Bitmap,
    val file: File?
) : DataPayload() {
    override fun equals(other: Any?): Boolean {
        if (other !is BitmapFileKey) {
            return false
        }
        val that = other
        if (this.image != that.image || file != that.file) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return 31 * image.hashCode() + (file?.hashCode() ?: 0)
    }
}
