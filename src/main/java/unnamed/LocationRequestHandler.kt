/*
 * Sends one location request to gpsLocationProvider; only when the returned status code is 1 does
 * it call startSenderForResult on that status with this activity.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity

internal suspend fun RadarArCarTrackingActivity.handleLocationRequest(
    event: LocationRequestParams
) {

    val builder = RequestListBuilder(3)
    builder.requests.add(event)
    return gpsLocationProvider.fetchRegion(ItemListHolder(builder)).status.let { status2 ->
        if (status2.code == 1) status2.startSenderForResult(
             this
        )
    }
}
