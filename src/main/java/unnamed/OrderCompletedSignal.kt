package unnamed

/** Signal: an order was completed. */
class OrderCompletedSignal(val orderId: Long) : EventHolder() {
    override fun toString(): String = "OrderCompletedSignal($orderId)"
}
