package unnamed

/** An order card row of the orders list. */
class OrderListItem(@JvmField val order: TgfOrder) : OrderListRow()
