package unnamed

/** A building row of the address popup: the selected street with this building's house. */
internal class AddressedBuilding(address: AddressEntity, val building: TripInfo) : AddressItem(address)
