package unnamed

import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersFragment

/**
 * Callbacks of the auction orders page. Kind 0, a row's edit button, opens the price editor for
 * that order; kind 1, its pay button, pays for it; kind 2, the message box's action, loads the
 * orders again; kind 3, the price editor's confirmation, offers the chosen price for the order
 * being edited (requestOrderStatus runs change_price_auction_order with price and id).
 */
class ItemActionHandler(private val fragment: AuctionOrdersFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        val presenter = fragment.requirePresenter()
        when (kind) {
            0 -> {
                val order = arg as AuctionOrderEntity
                presenter.lastOrderId = order.auctionId
                fragment.showDatePicker(order.cityId, order.clientPrice, order.baseOrderPrice)
            }
            1 -> fragment.payForOrder(arg as AuctionOrderEntity)
            2 -> presenter.loadOrders()
            else -> {
                val orderId = presenter.lastOrderId
                if (orderId != null) {
                    presenter.requestOrderStatus(arg as Int, orderId)
                }
            }
        }
    }
}
