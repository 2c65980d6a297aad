/*
 * Sends the GPS-tracking change for an order and stores the new state in the presenter only when
 * the request succeeds and the scope is still active.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class TrackingStateCollector(private val presenter: OrderDetailsPresenter, private val id: Long, private val enabled: Boolean) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        val result = presenter.driverRequests.setGpsTracking(id, enabled) as OperationResult?
        if (coroutineScope.isActive && result?.isOk() == true) {
            presenter.isTrackingActive = enabled
        }
    }
}
