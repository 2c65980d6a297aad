package unnamed

/** The database row of a last address. */
typealias LastAddressRow = tgf.core.last.addresses.data.db.entity.LastAddress

/**
 * A saved last address as the address lists use it: its kind (null for any), its point
 * ("lat,lon"), its street parts and how often it was used.
 */
data class LastAddress(
    val addressType: AddressKind?,
    val location: String,
    val highway: String,
    val house: String,
    val enter: String,
    val name: String,
    val useCount: Int
)
