package unnamed

import android.view.View

/** A driver's offer picked in an auction order row: the adapter's confirm callback gets the order and driver ids. */
class OfferClickListener(
    private val adapter: OrderListAdapter,
    private val order: AuctionOrderEntity,
    private val offer: AuctionOfferEntity,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.on_confirm_click(order.auctionId, offer.driver.id)
    }
}
