package unnamed

import android.location.Location
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * One registered fused location request; kept so startUpdates can register it again.
 */
class LocationSubscription(
    val callback: LocationCallbackImpl,
    val locationRequest: LocationRequest,
    val flow: MutableSharedFlow<Result<Location>>,
)
