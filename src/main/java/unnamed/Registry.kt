package unnamed

/**
 * The signals of the signals socket, in the order SignalsClient parses their parameters.
 * [internalId] is the id the socket names a signal by.
 */
enum class Registry(val internalId: String) {
    ORDER_CANCELLED("order_cancelled"),
    DRIVER_LOCATION_CHANGED("driver_location_changed"),
    AUCTION_ORDER_CHANGED("auction_order_changed"),
    ORDER_COMPLETED("order_completed"),
    ORDER_UPDATED("order_updated"),
    NEW_DRIVER_MESSAGE("new_driver_message"),
    MESSAGE("message"),
    ORDER_OFFERED_TO_DRIVER("order_offered_to_driver");

    companion object {
        @JvmStatic
        fun fromInternalId(internalId: String): Registry? {
            for (registryEntry in Registry.values()) {
                if (registryEntry.internalId == internalId) {
                    return registryEntry
                }
            }
            return null
        }
    }
}
