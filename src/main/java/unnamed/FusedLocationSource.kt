/*
 * Supplies device locations from the Google Play fused location client and hands each caller a hot
 * flow of Result<Location>. requestLocation first checks Play services availability, caching the
 * answer. It then registers a LocationCallbackImpl on the main looper and watches the flow's
 * subscriber count. Subscriptions kept in requests are unregistered by stopUpdates and registered
 * again by startUpdates, and the two methods set requesting to true and false. Coroutines launched
 * here run on the main dispatcher, and the SupervisorJob keeps one failing child from cancelling
 * the others.
 */
package unnamed

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.suspendCancellableCoroutine

class FusedLocationSource(context: Context) : LocationSource {

    @JvmField
    val fusedClient = LocationServices.getFusedLocationProviderClient(context)

    @JvmField
    var lastLocation: Location? = null

    @JvmField
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + LoggingExceptionHandler(CoroutineExceptionHandler.Key))

    @JvmField
    var requesting = false

    @JvmField
    val requests = mutableListOf<LocationSubscription>()

    override fun stopUpdates() {
        requesting = true
        requests.forEach { fusedClient.removeLocationUpdates(it.callback) }
    }

    override fun getLastLocation(): Location? = lastLocation

    @Throws(LocationRequestException::class)
    override suspend fun requestLocation(locationRequest: LocationRequestParams): Flow<Result<Location>> {
        // When Play services are unavailable, this throws with code 0 before any flow or callback
        // is created.
        if (!getLocationUpdates()) throw LocationRequestException("Google location api not available", 0)
        // The flow has no replay, so a collector sees only results emitted after it subscribes.
        val flow = MutableSharedFlow<Result<Location>>()

        val callback = LocationCallbackImpl(this, flow)
        // drop(1) skips the count that is current when collection starts, so only later changes in
        // the subscriber count reach ProcessBatchLambda.
        flow.subscriptionCount
            .drop(1)
            .onEach { count -> ProcessBatchLambda(this, callback, flow)(count) }
            .launchIn(scope)
        // The first registration passes addToList as false, while re-registration in startUpdates
        // passes true.
        requestUpdates(
            LocationRequestMapper.toLocationRequest(locationRequest), callback, flow, false
        )
        return flow
    }

    override fun startUpdates() {
        requesting = false
        requests.forEach {
            requestUpdates(it.locationRequest, it.callback, it.flow, true)
        }
    }

    @JvmField
    var locationAvailable: Boolean? = null

    override suspend fun getLocationUpdates(): Boolean {
        // Once the first check has finished, the cached answer is returned without asking Play
        // services again.
        locationAvailable?.also { return it }
        return suspendCancellableCoroutine { suspendCancellableCoroutine ->
            val task = GoogleApiAvailability.getInstance().checkApiAvailability(fusedClient)
            // Whichever listener fires first stores the answer in locationAvailable and resumes
            // the caller with it.
            task.addOnSuccessListener {
                locationAvailable = true
                suspendCancellableCoroutine.resume(true)
            }
            task.addOnFailureListener {
                locationAvailable = false
                suspendCancellableCoroutine.resume(false)
            }
        }
    }

    fun requestUpdates(locationRequest: LocationRequest, callback: LocationCallbackImpl, flow: MutableSharedFlow<Result<Location>>, addToList: Boolean) {
        // Location callbacks are delivered on the main looper.
        val task = fusedClient.requestLocationUpdates(locationRequest, callback, Looper.getMainLooper())
        val onRegistered = LocationUpdateCallback(this@FusedLocationSource, addToList, callback, locationRequest, flow)
        // A successful registration is passed on to LocationUpdateCallback together with
        // addToList, the callback, the request and the flow.
        task.addOnSuccessListener { onRegistered.invoke(it) }
        // A failed registration goes to a MultiplexCallback built with this source and the flow.
        task.addOnFailureListener(MultiplexCallback(16, this@FusedLocationSource, flow))
    }
}
