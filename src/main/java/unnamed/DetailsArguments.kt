package unnamed

/** A kistochki spot as the main map's marker tag and the details sheet's ARG_DETAILS. */
typealias DetailsArguments = ItemInfo
