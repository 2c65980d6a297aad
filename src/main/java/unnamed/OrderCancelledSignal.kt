package unnamed

/** Signal: an order was cancelled. Driver, status and reason may be unknown. */
class OrderCancelledSignal(
    val orderId: Long,
    val driverId: Long?,
    val status: Int?,
    val reason: Int?
) : EventHolder() {
    override fun toString(): String = "OrderCancelledSignal($orderId, $driverId, $status, $reason)"
}
