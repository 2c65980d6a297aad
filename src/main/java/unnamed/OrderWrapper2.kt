package unnamed

/**
 * Wraps a FavoriteTemplate so it can be used as an OrderBase.
 */
class OrderWrapper2(
        val order: FavoriteTemplate
) : OrderBase()
