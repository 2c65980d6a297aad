package unnamed

/** The pickup panel's row for a home or job address that is not saved yet. */
class EmptyFavoriteItem(val type: FavoriteAddressType) : ListItem()
