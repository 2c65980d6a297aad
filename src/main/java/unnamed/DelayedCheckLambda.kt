package unnamed

// Loads the order with the given id through the interactor
suspend fun delayedCheck(owner: ActiveOrdersInteractor, orderId: Long) {
    ActiveOrdersInteractor.trackingEnabled
    // Waits for loadSingleOrder to finish; its result is discarded.
    owner.loadSingleOrder(orderId, 2)
}
