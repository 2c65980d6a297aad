/*
 * Converts radar SDK events into RadarCallbacks calls, with the kind fixed at construction
 * choosing how each event is read. Kind 0 expects a RadarResponse and forwards its location as an
 * Android Location. Any other kind expects a RadarApiResponseError and reports it through onError
 * as an Exception.
 */
package unnamed

import android.location.Location
import ru.alneria.sdk.positioning.radar.internal.RadarApiResponseError
import ru.alneria.sdk.positioning.radar.internal.RadarResponse

class RadarLocationCallback(
    private val callbacks: RadarCallbacks,
    private val kind: Int
) : Function1<Any?, Unit> {

    override operator fun invoke(event: Any?) {
        when (kind) {
            0 -> {
                val radarResponse = event as RadarResponse
                val loc = radarResponse.location
                // A response without a location produces no callback at all.
                if (loc != null) {
                    val androidLoc = Location("radar")
                    androidLoc.latitude = loc.latitude
                    androidLoc.longitude = loc.longitude
                    androidLoc.accuracy = loc.accuracy.toFloat()
                    androidLoc.time = System.currentTimeMillis()
                    androidLoc.elapsedRealtimeNanos = System.nanoTime()
                    callbacks.onLocation(androidLoc)
                }
            }
            else -> {
                val err = event as RadarApiResponseError
                callbacks.onError(Exception("Radar API error: $err"))
            }
        }
    }
}
