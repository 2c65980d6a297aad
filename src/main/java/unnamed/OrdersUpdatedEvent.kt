package unnamed

class OrdersUpdatedEvent(
    orders: List<OrderInfo>,
    val types: Set<OrderGroupsSeeter?>,
    publisherTag: String,
) : BaseEvent(publisherTag) {

    val orders: Collection<OrderInfo> = orders

    /**
     * Prints only the event name; orders, types and the publisher tag are omitted.
     */
    override fun toString(): String = "OrdersUpdated"
}
