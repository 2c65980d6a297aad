/*
 * Compares two orders, plus their optional details, and returns the set of OrderField entries
 * whose values differ.
 */
package unnamed

object OrderDiffs {
    fun diffOrders(oldOrder: TgfOrder, newOrder: TgfOrder, oldDetails: OrderDetails?, newDetails: OrderDetails?): ChangeBatch {
        val fields = mutableListOf<OrderField>()
        for (field in OrderField.values()) {
            // Branches follow the declaration order of OrderField.
            val changed = when (field.ordinal) {
                0 -> oldOrder.status != newOrder.status
                1 -> oldOrder.driver?.id != newOrder.driver?.id
                2 -> oldOrder.pickUpAddress != newOrder.pickUpAddress
                3 -> oldOrder.dropOffAddresses != newOrder.dropOffAddresses
                // These ordinals are never reported as changed, whatever the orders hold.
                4, 5, 7, 9, 16, 17, 18, 19, 20, 21, 22, 23 -> false
                6 -> oldOrder.tariffId != newOrder.tariffId
                // Either of the two payments differing marks the single payment field.
                8 -> oldOrder.payment != newOrder.payment || oldOrder.secondPayment != newOrder.secondPayment
                10 -> oldOrder.date != newOrder.date
                11 -> oldOrder.options != newOrder.options
                12 -> oldOrder.truckOptions != newOrder.truckOptions
                13 -> oldOrder.comment != newOrder.comment
                14 -> oldOrder.passenger != newOrder.passenger
                // Null details read as a null route, so two null details count as unchanged, while
                // one missing details and one with a non-null route count as changed.
                15 -> oldDetails?.route != newDetails?.route
                else -> throw NoWhenBranchMatchedException()
            }
            if (changed) {
                fields.add(field)
            }
        }
        // toSet keeps the entries in OrderField declaration order.
        return ChangeBatch(fields.toSet())
    }
}
