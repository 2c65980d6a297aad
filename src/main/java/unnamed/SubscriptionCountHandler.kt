package unnamed

import android.location.Location
import kotlin.coroutines.Continuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Watches a request flow's collector count. When the last collector is gone and none came back
 * within 3 s, the listener is unregistered and the request dropped.
 */
internal class SubscriptionCountHandler(
    private val provider: LocationProvider,
    private val listener: LocationUpdateListener,
    private val flow: MutableSharedFlow<Result<Location>>,
    completion: Continuation<*>?,
) : suspend (Int) -> Unit {
    override suspend fun invoke(count: Int) {
        if (count > 0) return
        delay(3000L)
        // Make sure no one needs location data anymore
        if (flow.subscriptionCount.value <= 0) {
            provider.locationManager?.removeUpdates(listener)
            provider.listeners.removeAll(EqualityPredicate(flow, 0))
        }
    }
}
