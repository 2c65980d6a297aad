package unnamed

/** What the delivery address list calls with a row's position: a tap on the address, a contact pick. */
typealias AddressActionCallback = (Int) -> Unit
