package unnamed

import android.graphics.Bitmap

/**
 * A bitmap kept in the pin and image caches. The caches store and hand out clones, so a caller
 * that recycles its bitmap leaves the cached copy intact.
 */
open class BaseBitmap(val bitmap: Bitmap) : Cloneable {

    public override fun clone(): BaseBitmap =
        BaseBitmap(bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, bitmap.isMutable))
}
