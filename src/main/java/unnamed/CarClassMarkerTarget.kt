/*
 * Receives one Glide bitmap load for a car-class marker, either the marker's own image or its
 * group's default. It stores the result in BitmapCache and clears the shared loading flag. It then
 * tells the loader's callbacks to redraw. A failed own-image load falls back once to the group
 * default, and a failed default marks the group so later failures only log.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CarClassMarkerTarget(
    val loader: MarkerImageLoader,
    val context: Context,
    val markerGroupId: Int,
    val markerId: Int,
    val imageSize: Int,
    val imageCacheKey: String,
    val loadDefault: Boolean
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (loadDefault) {
            AppLogger.log("CarClassMarkersImageLoader", "default_pic loaded, using for $markerId")
            // A default image is cached once per group rather than per marker; the marker's key is
            // recorded so it is known to resolve to that default.
            MarkerImageLoader.defaultPicKeys.add(imageCacheKey)

            BitmapCache.put("marker_default_$markerGroupId", resource)
        } else {
            AppLogger.log("CarClassMarkersImageLoader", "$markerId loaded")
            BitmapCache.put(imageCacheKey, resource)
        }

        // The flag is cleared on success and on failure alike, so neither outcome leaves the key
        // marked as loading.
        MarkerImageLoader.loadingStates[imageCacheKey]?.apply {
            isLoading = false
        }

        MarkerImageLoader.loadingStates[imageCacheKey]?.let {
            (loader.delegate as List<*>).let { callbacks ->
                synchronized(callbacks) {
                    // This return leaves onResourceReady entirely, so no callback runs when none
                    // is registered.
                    if ((loader.delegate as List<*>).isEmpty()) {
                        return
                    }
                }

                // Each callback receives the group and class ids held in the loading state, not
                // the marker ids of this target.
                for (callback in loader.snapshotCallbacks()) {
                    callback.updateBitmap(it.groupId, it.classId)
                }
            }
        }
    }

    /**
     * For example, marker 7 of group 3 fails, so group 3's default is requested. If that fails
     * too, group 3 is marked false, and marker 8's later failure only logs.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        MarkerImageLoader.loadingStates[imageCacheKey]?.apply {
            isLoading = false
        }
        if (loadDefault) {
            AppLogger.log("CarClassMarkersImageLoader", "img_group $markerGroupId doesn't has default pic")
            MarkerImageLoader.default_pic_availability[markerGroupId] = false
        } else {
            // Both an unknown group (null) and a group marked true retry with the default.
            if (MarkerImageLoader.default_pic_availability[markerGroupId] != false) {
                AppLogger.log("CarClassMarkersImageLoader", "$markerId load error, try to get default pic")
                loader.requestMarkerLoad(
                    context,
                    markerGroupId,
                    markerId,
                    imageSize,
                    imageCacheKey,
                    true
                )
            } else {
                AppLogger.log("CarClassMarkersImageLoader", "$markerId load error")
            }
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
