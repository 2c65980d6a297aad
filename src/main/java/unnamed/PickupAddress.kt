package unnamed

/** A saved or recently used address near the user. */
data class PickupAddress(val address: AddressEntity) : PickupList()
