package unnamed

/** A row of the orders list: a section title (IntValueCommand) or an order card (OrderListItem). */
abstract class OrderListRow
