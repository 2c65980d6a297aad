package unnamed

import kotlinx.coroutines.CoroutineScope

class StateResetLambda(val owner: HistoryOrdersInteractor) {
    suspend operator fun invoke(scope: CoroutineScope): OrdersUiState {
        // The flag stays true only while loadOrders runs; if that throws, it is never cleared.
        HistoryOrdersInteractor.wasSubscribed = true
        HistoryOrdersInteractor.statusMessage = null
        HistoryOrdersInteractor.orders2 = emptyList()
        HistoryOrdersInteractor.isLoading = false
        val result = owner.loadOrders()
        HistoryOrdersInteractor.wasSubscribed = false
        return result
    }
}
