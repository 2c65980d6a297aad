package unnamed

// Loads the order with the given id through the interactor
suspend fun delayedCheck(owner: ActiveOrdersInteractor2, orderId: Long) {
    ActiveOrdersInteractor2.trackingEnabled
    // Waits for loadSingleOrder to finish; its result is discarded.
    owner.loadSingleOrder(orderId, 2)
}
