package unnamed

/**
 * One paid parking of an order: its price, id, type name and name.
 */
data class ParkingItem(val price: Int, val id: String, val type: String, val name: String)
