/*
 * Handles an order-changed signal after a 100 ms pause, either patching the status of an order
 * already in ActiveOrdersInteractor.activeOrders or reloading the order. When the signal's version
 * is no newer than the held order's, only a differing status code is applied: the status is
 * rebuilt through OrderStateFactory, the matching entry is replaced in a copied list, and that
 * list goes to acceptOrders. Otherwise the order is fetched with loadSingleOrder, and a result
 * that is no longer active is removed in a separately launched OrderChangedSignalLambda.
 */
package unnamed

import kotlinx.coroutines.isActive

class ActiveOrdersSignalCoroutine(
    private val signal: OrderCancelledSignal,
    private val interactor: ActiveOrdersInteractor,
    private val order: TgfOrder?
) {
    suspend fun run(scope: kotlinx.coroutines.CoroutineScope) {
        // After the pause the work runs only if the scope was not cancelled meanwhile.
        DelayUtils.delay(100L)
        if (scope.isActive) {
            // Signals are ignored while history is active and either subscribed or updated
            // recently; for example, an update 1500 ms ago gives 1500 < 2000 and returns, while
            // one 2500 ms ago lets the signal through.
            if (HistoryOrdersInteractor.isActive &&
                (HistoryOrdersInteractor.wasSubscribed ||
                        System.currentTimeMillis() - HistoryOrdersInteractor.lastUpdateTime < 2000L)
            ) {
                return
            }

            // The order-changed signal (SignalManager queues it as "OrderChanged"): its second
            // field is the order's version, its third the car status code.
            val changedSignal = signal
            val signalVersion = changedSignal.driverId
            val ordersInteractor = interactor
            val currentOrder = order
            ordersInteractor.logger.log("ActiveOrdersInteractor", "onReceiveSignal OrderChanged ${currentOrder?.version}=>$signalVersion")

            val newStatusCode = changedSignal.status

            if (currentOrder != null) {
                val currentStatus = currentOrder.status
                // A null version, or a held version lower than the signal's, skips to the reload
                // below; for example, held version 5 stays here for signal version 4 or 5 and
                // reloads for 6.
                if (signalVersion != null && signalVersion <= currentOrder.version) {
                    if (newStatusCode != null) {
                        val currentStatusCode = currentStatus.statusType().code
                        if (newStatusCode != currentStatusCode) {
                            val trackingOrder = TrackingOrderInteractor.currentTrackingOrder
                            // The status is not patched locally while this same order is the one
                            // being tracked.
                            if (trackingOrder == null || trackingOrder.orderId != currentOrder.orderId) {
                                val resolver = OrderStatus.resolver
                                val newStatus = OrderStateFactory.create(
                                    currentStatus.details(),
                                    resolver.findByCode(newStatusCode),
                                    false,
                                    currentOrder.isDriverOnAnotherOrder
                                )
                                val updatedOrder = currentOrder.copy(status = newStatus)
                                // Only the entry whose id equals the signal's orderId is swapped;
                                // if none matches, found stays false and acceptOrders is not
                                // called.
                                var found = false
                                val orders = ActiveOrdersInteractor.activeOrders
                                val list = ArrayList<TgfOrder>()
                                for (item in orders) {
                                    var entry = item
                                    if (entry.orderId == changedSignal.orderId) {
                                        found = true
                                        entry = updatedOrder
                                    }
                                    list.add(entry)
                                }
                                // The loader is launched with the updated order whether or not a
                                // list entry matched.
                                CoroutineLauncher.launch(scope, null, null, ActiveOrdersLoader(ordersInteractor, updatedOrder), 3)
                                if (found) {
                                    ordersInteractor.logger.log("ActiveOrdersInteractor", "onReceiveSignal OrderChanged, $currentStatus->$newStatus")
                                    ordersInteractor.acceptOrders(list, true)
                                }
                            }
                        }
                    }
                    // Every stale-or-equal version returns here, even with a null or unchanged
                    // status code, so no reload happens.
                    return
                }
            }

            val orderId = changedSignal.orderId
            // A null result or payload leaves the list unchanged.
            val loaded = (ordersInteractor.loadSingleOrder(orderId, 1) as StatusResultB?)?.payload
            // A reloaded order that is no longer active leaves the list.
            if (loaded != null && !loaded.status.isActive()) {
                val list = ArrayList(ActiveOrdersInteractor.activeOrders.filter { it.orderId != orderId })
                // The filtered copy is applied through a coroutine launched in the same scope.
                CoroutineLauncher.launch(scope, null, null, OrderChangedSignalLambda(ordersInteractor, list), 3)
            }
        }
    }
}
