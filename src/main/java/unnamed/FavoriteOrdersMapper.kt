package unnamed

/** The favourite trips' replies (UserTripsApi): the receiver of ResponseMapper's kinds 24 to 26. */
class FavoriteOrdersMapper : ResponseParser()
