package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix

/** The steps a picked photo goes through before it is saved for upload. */
object ImageUtils {
    /** The longest side a photo keeps; larger photos are scaled down to it. */
    private const val MAX_SIDE = 1280

    /** Turns the bitmap upright by its EXIF orientation (3: 180°, 6: 90°, 8: 270°); other values leave it as it is. */
    @JvmStatic
    fun rotate(bitmap: Bitmap, orientation: Int): Bitmap {
        val degrees = when (orientation) {
            3 -> 180f
            6 -> 90f
            8 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Scales the bitmap down so that its longest side is at most MAX_SIDE, keeping its proportions. */
    @JvmStatic
    fun process(bitmap: Bitmap): Bitmap {
        val longest = maxOf(bitmap.width, bitmap.height)
        if (longest <= MAX_SIDE) return bitmap
        val scale = MAX_SIDE.toFloat() / longest
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
    }
}
