/*
 * Pairs a bitmap with its sample size and scale. clone copies the pixels and falls back to
 * ARGB_8888 when the bitmap reports no config.
 */
package unnamed

import android.graphics.Bitmap

class ScaledBitmap(
    bitmap: Bitmap,
    val sampleSize: Int,
    val scale: Float,
) : BaseBitmap(bitmap) {

    override fun clone(): ScaledBitmap {
        val copy =
            bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, bitmap.isMutable)
        return ScaledBitmap(copy, sampleSize, scale)
    }
}
