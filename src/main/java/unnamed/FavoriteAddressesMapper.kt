package unnamed

/** The favourite addresses' replies (AddressApi): the receiver of ResponseMapper's kinds 21 to 23. */
class FavoriteAddressesMapper : ResponseParser()
