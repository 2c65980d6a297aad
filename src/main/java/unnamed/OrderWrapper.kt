/*
 * Wraps a FavoriteTemplate as an OrderBase and exposes it through getOrder.
 */
package unnamed

class OrderWrapper(order: FavoriteTemplate) : OrderBase() {

    internal val order: FavoriteTemplate = order

    fun getOrder(): FavoriteTemplate {
        return order
    }
}
