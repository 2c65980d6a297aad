package unnamed

/** Signal: the car of an order moved to [point]; [fallbackPoint] is where it came from, if sent. */
class OrderPositionSignal(
    val orderId: Long,
    val point: GeoPoint2,
    val fallbackPoint: GeoPoint2?
) : EventHolder() {
    override fun toString(): String = "OrderPositionSignal($orderId, $point, $fallbackPoint)"
}
