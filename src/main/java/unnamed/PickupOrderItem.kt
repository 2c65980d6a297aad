package unnamed

/** An order row of the pickup panel's list. */
class PickupOrderItem(val order: TgfOrder) : ListItem()
