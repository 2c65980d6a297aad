/*
 * Resumes a coroutine from Geocoder's callback: found addresses are passed through, while an error
 * resumes it with an empty list instead of an exception.
 */
package unnamed

import android.location.Address
import android.location.Geocoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class GeocodeContinuationListener(
    val continuation: Continuation<List<Address>>
) : Geocoder.GeocodeListener {
    override fun onGeocode(it: MutableList<Address>) {
        continuation.resume(it)
    }

    override fun onError(errorMessage: String?) {
        continuation.resume(emptyList())
    }
}
