/*
 * Handles fused location updates: keeps a copy of the newest fix on the source and emits the fix
 * to a shared flow inside the source's scope.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.launch

class LocationCallbackImpl(private val holder: FusedLocationSource, private val target: MutableSharedFlow<Result<Location>>) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        // Results without a last location are ignored.
        locationResult.lastLocation?.let { newLocation ->
            val location = Location(newLocation)
            holder.lastLocation = location

            holder.scope.launch { LocationFlowEmitter(target, newLocation).emitLocation() }
        }
    }
}
