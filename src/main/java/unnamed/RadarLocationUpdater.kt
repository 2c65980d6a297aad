/*
 * Applies a location result to the radar tracking screen, storing it, passing it to the lifecycle
 * helper and refreshing the distance text and camera.
 */
package unnamed

import android.location.Location
import ru.seltetia.cydera.ui.screens.radar.arcartracking.RadarArCarTrackingActivity

class RadarLocationUpdater(
    private val activity: RadarArCarTrackingActivity
) {
    fun update(locationResult: Result<Location?>) {
        val location = locationResult.getOrNull()
        // A failed result or a null location leaves the screen untouched.
        if (location != null) {
            activity.currentLocation = location
            activity.lifecycleHelper?.setLocation(location)
            activity.updateDistanceText()
            activity.updateMapCamera(null)
        }
    }
}
