package unnamed

/** Signal: an order changed on the server. */
class OrderUpdatedSignal(val orderId: Long) : EventHolder() {
    override fun toString(): String = "OrderUpdatedSignal($orderId)"
}
