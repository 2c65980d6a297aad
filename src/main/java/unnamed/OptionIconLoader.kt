/*
 * Shows a tariff's option icon in an ImageView. The icon is loaded by URL through Glide when both
 * an icon group and a restored server state exist, and otherwise the local fallback drawable is
 * shown.
 */
package unnamed

import android.graphics.drawable.ColorDrawable
import android.widget.ImageView

/**
 * Loads option icons from the server with a fallback to a local drawable.
 */
object OptionIconLoader {

    @JvmStatic
    fun loadOptionIcon(optionId: Int, tariffId: Int, view: ImageView) {
        val flavor = AppConfig.flavor
        // Falls back to the active service when there is no settings interactor or no entry for
        // this option.
        val serviceType = CrossCitySettingsHolder.interactor?.getEntry(optionId)?.serviceType
            ?: ActiveServiceTracker.currentService

        val group = ServiceIconResolver.resolveMarkerIcon(flavor, optionId, serviceType)

        if (group != null) {
            // Clears the old image while Glide loads the new one.
            view.setImageDrawable(ColorDrawable(0))

            val endpoint = ServerManager.restoredState?.let { state ->
                "https://" + state.host + ":" + state.minor
            }

            val urlCacheKey = endpoint?.let {
                val path = "/web_ac/taxi_spb/img/opts/android/group_$group/$tariffId.png"
                // The second value is an MD5 of the path alone, without the host.
                UrlCacheKey(StringFormatter.combine(it, path), Md5Utils.md5Hex(path + "0"))
            }

            if (urlCacheKey != null) {
                (com.bumptech.glide.Glide.with(view)
                    .asDrawable()
                    .error(2131231199))
                    .load(DriverAvatarTransform(urlCacheKey))
                    .into(view)
            } else {
                view.setImageResource(2131231199)
            }
        } else {
            view.setImageResource(2131231199)
        }
    }
}
