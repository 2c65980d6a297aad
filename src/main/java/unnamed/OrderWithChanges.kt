/*
 * Bundles an order with its details and pending changes, and exposes the order's fields.
 */
package unnamed

data class OrderWithChanges(
    val order: TgfOrder,
    val details: OrderDetails?,
    val changes: ChangeBatch,
) {
    /**
     * Leaves out the order itself; null details print as "null".
     */
    override fun toString() = "$details [$changes]"

    // The order's own fields, read through the wrapper (RadarArCarTrackingPresenter).
    val orderId: Long get() = order.orderId
    val driver: HistoryOrderDriver? get() = order.driver
    val tariffId: Int get() = order.tariffId
    val cityId: Int get() = order.cityId
    val service: ServiceType? get() = order.service
}
