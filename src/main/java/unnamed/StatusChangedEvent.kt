package unnamed

/** An order's status changed to [newStatus], e.g. it was cancelled or became accepted. */
class StatusChangedEvent(
    val orderId: Long,
    val newStatus: OrderState,
    publisherTag: String,
) : InternalOrderEvent(publisherTag) {
    override fun toString(): String = "StatusChanged $orderId"
}
