/*
 * When the pending request count drops to zero or below, stops location updates for the callback
 * and removes every request matching this action from the source. A positive count leaves
 * everything in place.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow

class ProcessBatchLambda(
    private val source: FusedLocationSource,
    private val target: LocationCallbackImpl,
    private val action: MutableSharedFlow<Result<Location>>
) {
    suspend operator fun invoke(requestsPending: Int) {
        if (requestsPending <= 0) {
            val fusedLocationProviderClient = source.fusedClient
            val locationCallback = target
            fusedLocationProviderClient.removeLocationUpdates(locationCallback)

            source.requests.removeAll(EqualityPredicate(action, 1))
        }
    }
}
