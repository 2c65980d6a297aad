package unnamed

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

/** Turns the app's location request into the fused location provider's request. */
object LocationRequestMapper {

    private val FUSED_PRIORITIES = setOf(
        Priority.PRIORITY_HIGH_ACCURACY,
        Priority.PRIORITY_BALANCED_POWER_ACCURACY,
        Priority.PRIORITY_LOW_POWER,
        Priority.PRIORITY_PASSIVE,
    )

    /**
     * Interval, oldest accepted fix and update count are taken over as they are; a priority that
     * is not one of the fused provider's values asks for high accuracy.
     */
    @JvmStatic
    fun toLocationRequest(request: LocationRequestParams): LocationRequest {
        val priority = if (request.priority in FUSED_PRIORITIES) request.priority else Priority.PRIORITY_HIGH_ACCURACY
        return LocationRequest.Builder(priority, request.interval)
            .setMaxUpdateAgeMillis(request.maxAgeMillis.toLong())
            .setMaxUpdates(request.numUpdates)
            .build()
    }
}
