package unnamed

/** A recent address row of the pickup panel's list. */
class RecentAddressItem(val address: AddressEntity) : ListItem()
