/*
 * Opens an order tapped in the notification screen's active-orders list. Kind 0 starts the order
 * details screen. Any other kind starts the radar screen. Both screens receive the order under the
 * same extra key.
 */
package unnamed

import android.content.Context
import android.content.Intent
import ru.seltetia.cydera.ui.activities.notifications.NotificationActiveOrdersActivity
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsActivity
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

class ActiveOrderNavigator(
    private val activity: NotificationActiveOrdersActivity,
    private val kind: Int
) : (TgfOrder) -> Unit {

    override fun invoke(order: TgfOrder) {
        val context = activity as Context
        if (kind == 0) {
            context.startActivity(Intent(context, OrderDetailsActivity::class.java).putExtra("extra_order_object", order))
        } else {
            // The radar screen also gets a tracking-type extra, so it follows this order rather
            // than another target.
            val intent = Intent(context, RadarActivity::class.java)
                .putExtra("extra_tracking_type", "type_tracking_order")
                .putExtra("extra_order_object", order)
            context.startActivity(intent)
        }
    }
}
