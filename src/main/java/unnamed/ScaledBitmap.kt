package unnamed

import android.graphics.Bitmap

class ScaledBitmap(
    bitmap: Bitmap,
    private val sampleSize: Int,
    private val scale: Float,
) : BaseBitmap(bitmap) {

    override fun clone(): ScaledBitmap {
        val copy =
            bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, bitmap.isMutable)
        return ScaledBitmap(copy, sampleSize, scale)
    }
}
