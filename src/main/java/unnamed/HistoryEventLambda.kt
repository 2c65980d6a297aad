/*
 * Applies one order event to the shared HistoryOrdersInteractor.orders list after logging it.
 * Status, waiting and rating events rebuild the list with map, replacing only orders whose orderId
 * matches. They write the list back and call pushOrders only when a flag shows that something
 * changed. Whole-order events skip that path and hand a list to onOrdersReceived instead.
 */
package unnamed

class HistoryEventLambda(
    val owner: HistoryOrdersInteractor,
    val event: BaseEvent,
) {
    suspend fun handle() {
        owner.logger.log("HistoryOrdersInteractor", "onEvent $event")
        when (event) {
            is StatusChangedEvent -> {
                var changed = false
                // Every order with the matching id is checked, so a repeated event with the same
                // status leaves changed false and nothing is pushed.
                val updated = HistoryOrdersInteractor.orders.map { order ->
                    if (order.orderId == (event as StatusChangedEvent).orderId && order.status != (event as StatusChangedEvent).newStatus) {
                        changed = true; order.copy(status = (event as StatusChangedEvent).newStatus)
                    } else order
                }
                if (changed) {
                    val updated2 = updated
                    HistoryOrdersInteractor.orders = updated2
                    HistoryOrdersInteractor.pushOrders(owner, HistoryOrdersInteractor.orders)
                }
            }
            is OrdersUpdatedEvent -> {
                HistoryOrdersInteractor.onOrdersReceived(owner, (event as OrdersUpdatedEvent).orders.toList())
            }
            is OrderUpdateEvent -> {
                var changed = false
                val updated = HistoryOrdersInteractor.orders.map { order ->
                    if (order.orderId == (event as OrderUpdateEvent).orderId) {
                        // changed is set on any id match, even when the new amount equals the old
                        // one, so every match leads to a push.
                        changed = true
                        val evAsOrder = (event as OrderUpdateEvent)
                        if (evAsOrder.isCharge) order.withWaitingCharge(evAsOrder.amount)
                        else order.withWaitingMinutes(evAsOrder.amount)
                    } else order
                }
                if (changed) {
                    val updated2 = updated
                    HistoryOrdersInteractor.orders = updated2
                    HistoryOrdersInteractor.pushOrders(owner, HistoryOrdersInteractor.orders)
                }
            }
            is OrderChangedEvent -> {
                // A single changed order goes through the same path as a bulk update, wrapped in a
                // one-element list.
                HistoryOrdersInteractor.onOrdersReceived(owner, listOf((event as OrderChangedEvent).order))
            }
            is OrderRateChanged -> {
                var changed = false
                val updated = HistoryOrdersInteractor.orders.map { order ->
                    if (order.orderId == (event as OrderRateChanged).orderId) {
                        // Any positive rating counts as rated: 4.5f gives true and 0f gives false,
                        // and only a flip of isRated causes an update.
                        val newRated = (event as OrderRateChanged).rating > 0f
                        if (newRated != order.isRated) {
                            changed = true; order.copy(isRated = newRated)
                        } else order
                    } else order
                }
                if (changed) {
                    val updated2 = updated
                    HistoryOrdersInteractor.orders = updated2
                    HistoryOrdersInteractor.pushOrders(owner, HistoryOrdersInteractor.orders)
                }
            }
        }
    }
}
