package unnamed

import android.content.Context
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import kotlin.coroutines.suspendCoroutine

/** Checks whether the system location settings satisfy a set of location requests. */
class LocationSettingsChecker(context: Context) {
    val settingsClient: SettingsClient = LocationServices.getSettingsClient(context)

    /**
     * Suspends until a task listener resumes the continuation; if neither listener ever fires, the
     * caller waits indefinitely. Satisfied settings give status 0 ("Ok"); a status failure gives
     * its mapped code and resolution (ResultResumeCallback, TaskContinuation).
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun create(request: ItemListHolder): StatusHolder = suspendCoroutine<Any> {
        val builder = LocationSettingsRequest.Builder()
        // Each item becomes one location request, so an empty item list yields a settings
        // request with no location requests.
        request.items.forEach { item -> builder.addLocationRequest(LocationRequestMapper.toLocationRequest(item)) }
        val task = settingsClient.checkLocationSettings(builder.build())
        task.addOnSuccessListener(ResultResumeCallback(it)::invoke)
        task.addOnFailureListener(TaskContinuation(it))
    } as StatusHolder
}
