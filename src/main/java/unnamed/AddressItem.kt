package unnamed

/**
 * One row of the address search popup: a street, a building or an entrance, each carrying the
 * address it stands for.
 */
abstract class AddressItem(val address: AddressEntity)
