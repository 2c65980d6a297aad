package unnamed

/**
 * Exposes a favorite template as an OrderBase, and the template cannot be replaced.
 */
class OrderWrapper(order: FavoriteTemplate) : OrderBase() {

    private val order: FavoriteTemplate = order

    fun getOrder(): FavoriteTemplate {
        return order
    }
}
