/*
 * Resets every order cache to empty and returns order processing to the PREPARING mode. Active and
 * history orders are cleared through static companion fields and then published as empty, the
 * tracking and preparing state is cleared, and the order manager's mode is set last.
 */
package unnamed

class OrdersRefresher(
    @JvmField val activeOrdersInteractor: ActiveOrdersInteractor,
    @JvmField val trackingOrderInteractor: TrackingInteractor,
    @JvmField val historyOrdersInteractor: HistoryOrdersInteractor2,
    @JvmField val preparingOrderInteractor: PreparingOrderInteractor,
    @JvmField val orderInteractor: OrderInteractor
) {
    suspend fun loadOrders() {
        // Each cast assumes a specific implementation class; any other implementation throws
        // ClassCastException.
        val activeOrders = activeOrdersInteractor as ActiveOrdersInteractor
        // These are companion-level fields, so clearing them affects every instance, not just this
        // interactor.
        ActiveOrdersInteractor.trackingEnabled = false
        ActiveOrdersInteractor.ordersHash = null
        ActiveOrdersInteractor.activeOrders = emptyList()
        activeOrders.publishOrders(emptyList())
        trackingOrderInteractor.clearState()

        val historyOrders = historyOrdersInteractor as HistoryOrdersInteractor
        HistoryOrdersInteractor.isLoading = false
        HistoryOrdersInteractor.statusMessage = null
        HistoryOrdersInteractor.orders = emptyList()
        // History is published with an OK status and an empty list rather than as an error.
        historyOrders.state.value = OrdersState(null, ResultStatus.OK, emptyList(), false)

        (preparingOrderInteractor as PreparingOrderInteractorImpl).clear()
        (orderInteractor as OrderManager).setMode(OrderProcessingState.PREPARING)
    }
}
