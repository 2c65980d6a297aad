package unnamed

suspend fun OrderCountersModel.send() {
    // Suspends until the flow takes the counts of active orders and messages.
    _stateFlow.emit(ListCounts(activeOrdersInteractor.activeOrders.size, messages.count.value))
}
