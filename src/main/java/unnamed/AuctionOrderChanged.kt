/*
 * Event holder that carries an auction order id and prints it in its toString.
 */
package unnamed

class AuctionOrderChanged(val orderId: String) : EventHolder() {

    override fun toString(): String =
            "AuctionOrderChanged($orderId)"
}
