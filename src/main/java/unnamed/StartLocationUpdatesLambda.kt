package unnamed

import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.main.MainPresenter

/**
 * Requests location updates and collects them in the presenter's scope.
 */
suspend fun MainPresenter.startLocationUpdates(request: LocationRequestParams) {
    AppLogger.log("MainActivity", "requestLocationUpdates 3")
    val updates = gpsLocationProvider.locationUpdates(request)
    // The job is stored so it can be cancelled. Collection also ends when presenterScope ends.
    locationUpdatesJob = FlowLaunch.launchIn(
        TransformFlow(updates, LocationUpdateHandler(this, null), 4),
        presenterScope
    )
}
