/*
 * Loads an order's map data, stores its payload as the host's active order, then redelivers the
 * host's current state on the worker scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class FetchAction(
    private val host: ForegroundNotificationWatcher,
    private val orderId: Long,
    private val phone: String?,
    private val retry: Int,
    private val note: String?
) {
    suspend operator fun invoke() {
        val result = host.driversInteractor.loadMapDataAsync(orderId, phone, retry, note, null, 1)
        // A null or failed result leaves the active order untouched and launches nothing.
        if (result == null || !result.isSuccess) return

        host.activeOrder = result.payload
        val uiState = host.currentState ?: return
        CoroutineLauncher.launch(host.workerScope, DeliverLambda(host, uiState, null) as suspend CoroutineScope.() -> Unit)
    }
}
