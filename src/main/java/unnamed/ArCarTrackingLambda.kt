/*
 * A suspend block that asks the activity's GPS provider for a location using the given request
 * parameters. It then sets the activity's location state from that result, a new
 * RadarLocationUpdater and the activity's coroutine scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity

class ArCarTrackingLambda(val activity2: RadarArCarTrackingActivity, val paymentSource: LocationRequestParams) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fetchLocation = activity2.gpsLocationProvider.fetchLocation(paymentSource)
        activity2.locationState = HI1.e(Bb(fetchLocation, RadarLocationUpdater(activity2, null), 4), activity2.coroutineScope)
    }
}
