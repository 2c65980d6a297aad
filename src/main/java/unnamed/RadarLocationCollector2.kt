package unnamed

import kotlinx.coroutines.CoroutineScope
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.radar.RadarPresenter

class RadarLocationCollector2(
    @JvmField val presenter: RadarPresenter,
    @JvmField val request: LocationRequest2
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val locationFlow = presenter.gpsLocationProvider.fetchLocation(request)
        // Collection runs in presenterScope, not in the given scope, and its job is stored on the
        // presenter.
        presenter.locationJob = FlowUtils.launchIn(
            FlowCollection(locationFlow, RadarLocationCollector(presenter), 4),
            presenter.presenterScope
        )
    }
}
