package unnamed

/** An entrance row of the address popup: the selected building with this entrance. */
class EntranceResult(address: AddressEntity) : AddressItem(address)
