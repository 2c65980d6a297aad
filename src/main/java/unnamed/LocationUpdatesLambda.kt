/*
 * Suspend block that manages one callback's subscription on a FusedLocationSource. It records the
 * subscription unless it is already registered and removes the callback's updates if the source is
 * requesting. After three seconds, if nothing collects eventFlow, it removes the callback again
 * and drops its subscriptions.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.flow.MutableSharedFlow
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

internal class LocationUpdatesLambda(
    val alreadyRegistered: Boolean,
    val locationSource: FusedLocationSource,
    val callback: LocationCallbackImpl,
    val request: LocationRequest,
    val eventFlow: MutableSharedFlow<Result<Location>>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val fusedLocClient = locationSource.fusedClient
        val requests = locationSource.requests
        if (!alreadyRegistered) {
            requests.add(
                LocationSubscription(callback, request, eventFlow)
            )
        }
        if (locationSource.requesting) {
            fusedLocClient.removeLocationUpdates(callback)
        }
        // The three-second wait gives collectors time to subscribe before the count is checked.
        delay(3000L)
        // Make sure no one needs location data anymore
        if (eventFlow.subscriptionCount.value <= 0) {
            fusedLocClient.removeLocationUpdates(callback)
            requests.removeAll(EqualityPredicate(eventFlow, 2))
        }
    }
}
