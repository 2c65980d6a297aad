package unnamed

/** The kind of a saved address under the name the address parsers and AddressEntity use. */
typealias AddressSource2 = FavoriteAddressType
