/*
 * Event carrying an order id and rating; toString omits both values.
 */
package unnamed

class OrderRateChanged(val orderId: Long, rating: Float) : InternalOrderEvent("RatingInteractor") {
    val rating: Float = rating

    override fun toString(): String {
        return "OrderRateChanged"
    }
}
