package unnamed

object LastAddressesSource {
    /** A row of table_last_addresses as a LastAddress; a kind that names no AddressKind gives null. */
    @JvmStatic
    fun toLastAddress(row: LastAddressRow): LastAddress = LastAddress(
        AddressKind.values().firstOrNull { it.name == row.kind },
        row.location,
        row.highway,
        row.house,
        row.enter,
        row.name,
        row.count
    )
}
