package unnamed

import android.content.res.Resources
import android.os.Looper

/**
 * The density bucket the server's car and marker images are cut for, and a main-thread check.
 * The library roles R8 merged into this class are moved to ProviderSupportInternals.
 */
class ProviderSupport(val variant: Int) {

    companion object {
        @JvmField
        val DEFAULT_INSTANCE = ProviderSupport(11)

        @JvmStatic
        fun getDensityBucket(): DensityBucket {
            val densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi
            // The upper bounds are 160, 240, 320 and 480. Anything above 480 maps to _4X, because
            // both outcomes of the last check are the same. For example, 420 dpi gives _3X.
            if (densityDpi <= 160) {
                return DensityBucket._1X
            }
            if (densityDpi <= 240) {
                return DensityBucket._1_5X
            }
            if (densityDpi <= 320) {
                return DensityBucket._2X
            }
            if (densityDpi <= 480) {
                return DensityBucket._3X
            }
            return if (densityDpi <= 640)
                DensityBucket._4X
            else DensityBucket._4X
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            // The comparison is by identity. On a thread with no Looper, myLooper() is null, so
            // the result is false.
            return Looper.myLooper() === Looper.getMainLooper()
        }
    }
}
