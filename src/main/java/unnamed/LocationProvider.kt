/*
 * Turns LocationManager updates into shared flows. Each requestLocation call creates a flow and a
 * LocationUpdateListener that feeds it, stores both with the request in listeners, and registers
 * the listener with the system. stopUpdates and startUpdates unregister and re-register every
 * stored listener, and the active flag decides whether a new request reaches the system at once.
 * Background work runs in an IO scope whose SupervisorJob keeps one failing child from cancelling
 * the others.
 */
package unnamed

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.MutableSharedFlow
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

class LocationProvider(context: Context) : LocationSource {
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + LoggingExceptionHandler(CoroutineExceptionHandler))
    internal val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    internal val listeners = ArrayList<RequestBundle>()
    @JvmField
    var lastLocation: Location? = null

    override fun getLastLocation(): Location? = lastLocation

    override suspend fun getLocationUpdates(): Boolean = true

    // true while updates are stopped
    private var active = false

    override fun stopUpdates() {
        // This is set before unregistering, so requests made while stopped are stored but not
        // registered.
        active = true
        listeners.forEach {
            locationManager?.removeUpdates(it.callback)
        }
    }

    override fun startUpdates() {
        active = false
        listeners.forEach {
            // isStart = true re-registers the stored listener without adding a second entry to
            // listeners.
            requestUpdates(it.request, it.callback, it.flow, true)
        }
    }

    override suspend fun requestLocation(request: LocationRequestParams): MutableSharedFlow<Result<Location>> {
        val flow = FlowFactory.create<Result<Location>>(0, 7)
        val listener = LocationUpdateListener(this, flow)
        // subscriptionCount replays its current value to each new collector. drop(1) skips that
        // first value, so SubscriptionCountHandler sees only later changes.
        flow.subscriptionCount.drop(1).onEach(SubscriptionCountHandler(this, listener, flow, null))
            .launchIn(scope)

        requestUpdates(request, listener, flow, false)

        return flow
    }

    private fun requestUpdates(
        request: LocationRequestParams, listener: LocationUpdateListener, flow: MutableSharedFlow<Result<Location>>,
        isStart: Boolean
    ) {
        // Without a LocationManager the listener is neither stored nor registered, and
        // MissingManagerHandler is launched with the flow instead.
        if (locationManager == null) {
            val e = MissingManagerHandler(flow, null)
            scope.launch(block = e)
            return
        } else {
            if (!isStart) {
                listeners.add(RequestBundle(listener, request, flow))
            }

            // While stopped, the bundle stays stored and startUpdates registers it later.
            if (!active) {
                val minTime = request.interval
                val criteria = Criteria()
                criteria.accuracy = Criteria.ACCURACY_FINE
                criteria.bearingAccuracy = Criteria.ACCURACY_HIGH
                criteria.horizontalAccuracy = Criteria.ACCURACY_HIGH
                criteria.verticalAccuracy = Criteria.ACCURACY_HIGH
                criteria.powerRequirement = Criteria.POWER_HIGH
                criteria.isAltitudeRequired = false
                criteria.isSpeedRequired = false
                val mainLooper = Looper.getMainLooper()
                // interval is the minimum time in milliseconds and 1 metre is the minimum distance
                // between updates. Callbacks run on the main thread, and LocationManager picks the
                // provider that matches these criteria.
                locationManager.requestLocationUpdates(
                    minTime,1f, criteria, listener, mainLooper)
            }
        }
    }
}
