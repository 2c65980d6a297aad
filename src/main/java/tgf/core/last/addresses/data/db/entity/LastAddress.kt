package tgf.core.last.addresses.data.db.entity

/** A row of table_last_addresses: an address the user ordered from or to, with its use count. */
data class LastAddress(
    val mid: String,
    val kind: String,
    val userLocation: String?,
    val pickup: String?,
    val count: Int,
    val name: String,
    val highway: String,
    val house: String,
    val enter: String,
    val location: String,
    val itemType: String
)
