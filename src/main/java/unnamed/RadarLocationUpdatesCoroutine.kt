/*
 * Starts collecting location updates for a request and passes each result to a
 * RadarLocationCollector built for the presenter. Collection is launched in the presenter's scope,
 * not in the scope passed in. The returned job is kept in locationJob, so the presenter keeps a
 * handle to it after this block ends.
 */
package unnamed

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarLocationUpdatesCoroutine(
    @JvmField val presenter: RadarPresenter,
    @JvmField val request: LocationRequestParams,
    completion: kotlin.coroutines.Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The provider's updates for this request, each a location or the failure to get one.
        @Suppress("UNCHECKED_CAST")
        val locationFlow = presenter.gpsLocationProvider.fetchLocation(request) as Flow<Result<Location>>
        presenter.locationJob = FlowUtils.launchIn(
            CollectingFlow(locationFlow, RadarLocationCollector(presenter)::invoke, 4),
            presenter.presenterScope
        )
    }
}
