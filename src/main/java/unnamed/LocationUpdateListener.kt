/*
 * Stores each new location on the holder and hands it to a coroutine, launched in the holder's
 * scope, that sends it into the shared result flow.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import android.location.Location
import android.location.LocationListener

/**
 * Location update listener
 */
class LocationUpdateListener(
    val holder: LocationProvider,
    val callback: MutableSharedFlow<Result<Location>>
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        holder.lastLocation = location
        // Sending happens in a launched coroutine rather than inside the listener callback.
        CoroutineLauncher.launch(holder.scope, null, null, SendLocationTask(callback, location, null), 3)
    }

    override fun onProviderDisabled(provider: String) {
    }

    override fun onProviderEnabled(provider: String) {
    }


}
