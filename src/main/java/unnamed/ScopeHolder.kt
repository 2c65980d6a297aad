package unnamed

import android.content.Context
import android.location.Address
import android.location.Geocoder

class ScopeHolder(val context: Context) {
    /**
     * A supervisor job keeps one failing child from cancelling the others; work runs on IO.
     */
    val scope = CoroutineScopes.create(DispatcherProvider.supervisorJob().plus(IoDispatcher.dispatcher))
    val lazyHelper: Lazy<Any?> = lazy(ActionRunner(this, 5))

    /**
     * The platform geocoder's addresses for [query] (at most 10), or null without a geocoder or on
     * a failure. It blocks, so callers run it on [scope]. [near] is not used by the platform search.
     */
    @Suppress("DEPRECATION")
    fun geocodeInBackground(query: String, near: GeoPoint2): List<Address>? {
        val geocoder = lazyHelper.value as Geocoder? ?: return null
        return try {
            geocoder.getFromLocationName(query, 10)
        } catch (e: Exception) {
            null
        }
    }
}
