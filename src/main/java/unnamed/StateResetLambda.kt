/*
 * Resets the shared order-history state and then collects the signal.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class StateResetLambda(val owner: HistoryOrdersInteractor) {
    suspend operator fun invoke(scope: CoroutineScope): OrdersState {
        // wasSubscribed is true only while collect runs, and orders and loading are cleared
        // beforehand.
        HistoryOrdersInteractor.wasSubscribed = true
        HistoryOrdersInteractor.statusMessage = null
        HistoryOrdersInteractor.orders = emptyList()
        HistoryOrdersInteractor.isLoading = false
        val result = SignalCollectionLambda(owner).collect()
        HistoryOrdersInteractor.wasSubscribed = false
        return result
    }
}
