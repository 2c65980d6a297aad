package unnamed

/** A saved (favorite, home or job) address row of the pickup panel's list. */
class FavoriteAddressItem(val address: AddressEntity) : ListItem()
