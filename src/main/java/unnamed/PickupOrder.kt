package unnamed

/** An order shown in the pickup panel's list. */
data class PickupOrder(val order: TgfOrder) : PickupList()
