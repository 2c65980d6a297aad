package unnamed

/** An address suggested for the route, with its rank: a higher rank is listed earlier. */
class RankedAddress(val rank: Int, val address: AddressEntity)
