/*
 * Event announcing updated orders and their categories, tagged with its publisher. toString names
 * the event but shows none of its contents.
 */
package unnamed

class OrdersUpdatedEvent(
    orders: List<TgfOrder>,
    val types: Set<OrderCategory?>,
    publisherTag: String,
) : InternalOrderEvent(publisherTag) {

    val orders: Collection<TgfOrder> = orders

    override fun toString(): String = "OrdersUpdated"
}
