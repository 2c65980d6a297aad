package unnamed

/** The payment side of orders (refresh after a payment, payment checks) under the name AppComponent.createOrderRepository first had. */
typealias OrderRepository = PaymentRefreshCoordinator
