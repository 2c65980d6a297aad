package unnamed

/** An address of the order route, under the name the pickup panel adds it by. */
typealias Address = AddressEntity
