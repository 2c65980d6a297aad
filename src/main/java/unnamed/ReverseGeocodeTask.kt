/*
 * Makes reverse geocoding of one coordinate a suspending call that yields the first Address or
 * null. On API 33 and above, the asynchronous overload is used and ReverseGeocodeCallback resumes
 * the caller. Older versions call the blocking overload inline. A missing geocoder resumes with
 * null. Any throwable during the call also resumes with null.
 */
package unnamed

import android.location.Address
import android.location.Geocoder
import android.os.Build
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ReverseGeocodeTask(
    private val owner: ScopeHolder,
    private val coordinates: GeoPoint2
) : suspend (TaskScope) -> Address? {
    override suspend fun invoke(scope: TaskScope): Address? = suspendCoroutine { continuation ->
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val geocoder = owner.lazyHelper.value as Geocoder?
                if (geocoder != null) {
                    // Only one result is requested.
                    geocoder.getFromLocation(
                        coordinates.latitude,
                        coordinates.longitude,
                        1,
                        ReverseGeocodeCallback(continuation)
                    )
                } else {
                    continuation.resume(null)
                }
            } else {
                val geocoder = owner.lazyHelper.value as Geocoder?
                val address = geocoder?.getFromLocation(
                    coordinates.latitude,
                    coordinates.longitude,
                    1
                )?.firstOrNull()
                continuation.resume(address)
            }
        } catch (t: Throwable) {
            continuation.resume(null)
        }
    }
}
