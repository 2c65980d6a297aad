package unnamed

/**
 * A row of the pickup panel's list near the user: a saved or recent address, or an order.
 */
sealed class PickupList
