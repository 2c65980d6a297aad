/*
 * Event holding when an order was offered to which driver.
 */
package unnamed

class OrderOfferedToDriverEvent(
    @JvmField val timestamp: Long,
    @JvmField val driverId: String
) : EventHolder() {
    override fun toString(): String {
        return "OrderOfferedToDriver($timestamp -> $driverId)"
    }
}
