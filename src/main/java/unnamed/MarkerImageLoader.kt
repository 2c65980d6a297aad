/*
 * Supplies car marker bitmaps for the map. getMarkerBitmap returns the cached bitmap for the
 * marker and icon class. If the key is flagged in defaultPicKeys, it returns the marker's default
 * bitmap instead. Otherwise it starts requestMarkerLoad and returns a bundled drawable for now.
 * requestMarkerLoad builds an image URL from the current server endpoint and hands the Glide load
 * to a CarClassMarkerTarget, while loadingStates limits how often each key is retried.
 */
package unnamed

import ru.seltetia.cydera.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bumptech.glide.Glide
import java.util.Collections

abstract class MarkerImageLoader(value: Int) : BaseDataWrapper(value) {

    /**
     * These collections are shared by every loader instance and are wrapped so each single call is
     * synchronized.
     */
    companion object {
        @JvmField
        val loadingStates: MutableMap<String, MarkerImageState> = Collections.synchronizedMap(HashMap())
        @JvmField
        val pendingImages: MutableMap<String, Bitmap?> = Collections.synchronizedMap(HashMap())
        @JvmField
        val defaultPicKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())
        /** Per marker group: false once the group is known to have no default picture. */
        @JvmField
        val default_pic_availability: MutableMap<Int, Boolean> = Collections.synchronizedMap(HashMap())

        private const val MAX_LOAD_ATTEMPTS = 5

        private const val RETRY_TIMEOUT_MS = 5000L
    }

    fun getMarkerBitmap(context: Context, iconClassId: Int, carGroupId: Int, serviceTypeData: ServiceType?): Bitmap {
        // A null resolver result falls back to marker 0.
        val marker = ServiceIconResolver.resolveMarkerIcon(AppConfig.flavor, carGroupId, serviceTypeData ?: DefaultValues.defaultServiceType) ?: 0

        val key = StringFormatter.format("marker_", marker, iconClassId, "_")

        val bitmap = BitmapCache.get(key)
        if (bitmap != null) {
            return bitmap
        }

        // The lock keeps the membership check and the default lookup together while other threads
        // may change the set.
        synchronized(defaultPicKeys) {
            if (defaultPicKeys.contains(key)) {
                val defaultBitmap = BitmapCache.get("marker_default_$marker")
                if (defaultBitmap != null) {
                    AppLogger.log("CarClassMarkersImageLoader", "$iconClassId default image")
                    return defaultBitmap
                }
            }
        }

        requestMarkerLoad(context, marker, iconClassId, carGroupId, key, false)

        val vehicleType = serviceTypeData?.vehicleType

        // When serviceTypeData is null, vehicleType is null too and the ordinary drawable is used.
        val color = if (vehicleType === VehicleType.GRUZ) R.drawable.ic_car_market_gruz
        else R.drawable.ic_car_market

        return BitmapFactory.decodeResource(context.resources, color)
    }

    fun requestMarkerLoad(context: Context, iconId: Int, classId: Int, groupId: Int, cacheKey: String, isFallback: Boolean) {
        // A fallback load asks for file -1 instead of the class id.
        val markerId = if (isFallback) -1 else classId

        val endPoint = ServerManager.endPoint
        val baseUrl = if (endPoint != null) "https://${endPoint.host}:${endPoint.minor}" else null
        var url: UrlCacheKey? = null
        if (baseUrl != null) {
            val fileName = "${markerId}_${ProviderSupport.getDensityBucket().suffix}.png"
            val path = "/web_ac/taxi_spb/img/cars/mobile/$iconId/marker/$fileName"
            url = UrlCacheKey(StringFormatter.joinUrl(baseUrl, path), Md5Utils.md5Hex(path + "0"))
        }

        // Without a server endpoint there is no URL, so the method returns without creating any
        // loading state.
        if (url == null) {
            return
        }

        try {
            // State is kept per cache key. For example, with 2 attempts, not loading and the last
            // try 3000 ms ago, a normal load is skipped while a fallback load proceeds. At 6000 ms
            // both proceed, and once attempts reach 5 neither does.
            var state = loadingStates[cacheKey]
            // Loads only when nothing is loading, attempts remain and the retry timeout has passed (or this is a fallback load)
            if (state == null || (!state.isLoading && (state.attempts < MAX_LOAD_ATTEMPTS && (System.currentTimeMillis() - state.lastAttemptMillis > RETRY_TIMEOUT_MS || isFallback)))) {
                AppLogger.log("CarClassMarkersImageLoader", "$classId load")
                if (state == null) {
                    state = MarkerImageState(groupId, classId)
                    loadingStates[cacheKey] = state
                }
                // Marking the state as loading before Glide starts makes later calls skip this
                // key.
                state.isLoading = true
                state.attempts++
                state.lastAttemptMillis = System.currentTimeMillis()

                try {
                    Glide.with(context).asBitmap().load(DriverAvatarTransform(url))
                        .into(CarClassMarkerTarget(this, context, iconId, classId, groupId, cacheKey, isFallback))
                } catch (e: Exception) {
                    // The flag is cleared so a failed start does not leave the key stuck as
                    // loading, and the outer catch then prints the error.
                    state.isLoading = false
                    throw e
                }
                return
            }

            AppLogger.log("CarClassMarkersImageLoader", "$classId skip load, it's loading now or max load attempt")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
