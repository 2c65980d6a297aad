package unnamed

import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * ActiveOrdersPopup's refresh while it shows: while the scope is active and the orders read at
 * start are not empty, checks every second whether 15 seconds have passed since lastUpdateId, and
 * then refreshes the orders' statuses (stamped before the refresh starts).
 */
class OrdersRefreshLambda(
    private val popup: ActiveOrdersPopup,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val interactor = popup.getActiveOrdersInteractor()
        val current = interactor.ordersState.value
        while (scope.isActive && current.isNotEmpty()) {
            if (System.currentTimeMillis() - popup.lastUpdateId > TimeUnit.SECONDS.toMillis(15L)) {
                popup.lastUpdateId = System.currentTimeMillis()
                interactor.refreshOrderStatuses()
            }
            delay(1000L)
        }
    }
}
