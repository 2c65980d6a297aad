package unnamed

import android.content.Intent
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryFragment
import ru.seltetia.cydera.ui.view.MMessageBox

/**
 * The order history screen's callbacks, chosen by kind: 0 a tapped order card opens the order's
 * details, 1 a tapped status opens the radar tracking that order, 2 the message box's action
 * retries the load after a connection error and closes the screen in any other state.
 */
class OrdersHistoryCallbacks(
    private val fragment: OrdersHistoryFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> fragment.context?.let {
                it.startActivity(Intent(it, OrderDetailsActivity::class.java).putExtra("extra_order_object", arg as TgfOrder))
            }
            1 -> fragment.context?.let { it.startActivity(RadarIntents.createOrderIntent(it, arg as TgfOrder)) }
            else -> {
                if ((arg as MMessageBox).current_state == "STATE_CONNECTION_ERROR") {
                    fragment.presenter.loadOrders()
                } else {
                    fragment.activity?.finish()
                }
            }
        }
    }
}
