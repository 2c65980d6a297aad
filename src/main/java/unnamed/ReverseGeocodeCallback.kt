/*
 * Connects Geocoder's asynchronous listener to a suspended coroutine. It resumes with the first
 * result, or with null when the list is empty or lookup fails.
 */
package unnamed

import android.location.Address
import android.location.Geocoder
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ReverseGeocodeCallback(private val continuation: Continuation<Address?>) :
        Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        continuation.resume(addresses.firstOrNull())
    }

    override fun onError(errorMessage: String?) {
        continuation.resume(null)
    }
}
