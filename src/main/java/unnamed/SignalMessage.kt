package unnamed

/** Signal: there is news (a message) for an order. */
class SignalMessage(val orderId: Long) : EventHolder() {
    override fun toString(): String = "SignalMessage($orderId)"
}
