/*
 * Turns deep-link data into app actions without keeping state: buildAddress and parseLatLng build
 * locations from text, handleDeepLink sends a link to a custom tab or a promo code to a dialog
 * activity started in a new task, and openTrackingByHash opens the radar screen for an order hash.
 */
package unnamed

import android.content.Context
import android.content.Intent

import ru.seltetia.cydera.ui.activities.DialogWrapperActivity
import ru.seltetia.cydera.ui.activities.StartActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

object DeepLinkUtils {

    fun buildAddress(pos: GeoPoint2, address: String?): AddressEntity {
        // Null or empty text becomes an empty string, and text over 128 characters keeps only its
        // first 128.
        val geocodedAddress = if (address != null && address.isNotEmpty()) {
            if (address.length > 128) address.substring(0, 128) else address
        } else {
            ""
        }
        return fromGeocodedAddress(pos, geocodedAddress)
    }

    fun parseLatLng(latlng: String): GeoPoint2? {
        // Parts after the second comma are ignored, so "1.5,2.5,x" gives (1.5, 2.5); fewer than
        // two parts or an unparsable number gives null.
        val parts = latlng.split(",")
        if (parts.size >= 2) {
            val lat = parts[0].toDoubleOrNull()
            val lng = parts[1].toDoubleOrNull()
            if (lat != null && lng != null) {
                return GeoPoint2(lat, lng)
            }
        }
        return null
    }

    fun handleDeepLink(context: Context, type: String?, value: String?): Boolean {
        when (type) {
            "link" -> if (value != null && value.isNotEmpty()) {
                LinkUtils.openCustomTab(context, value)
                return true
            }
            "promo_code" -> if (value != null && value.isNotEmpty()) {
                val intent = Intent(context, DialogWrapperActivity::class.java)
                    .putExtra("extra_type", "type_add_promo")
                    .putExtra("extra_promo_code_str", value)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return true
            }
        }
        // Reached for an unknown or null type, or a null or empty value, telling the caller
        // nothing was handled.
        return false
    }

    fun openTrackingByHash(activity: StartActivity, orderHash: String) {
        val intent = Intent(activity, RadarActivity::class.java)
            .putExtra("extra_tracking_type", "type_tracking_by_link")
            .putExtra("extra_order_hash", orderHash)
        activity.startActivity(intent)
    }
}
