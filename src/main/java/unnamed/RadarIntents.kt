/*
 * Builds intents that open RadarActivity. Each intent pairs a tracking-type string with the order,
 * stored under the extra key that matches that order kind.
 */
package unnamed

import android.content.Context
import android.content.Intent
import ru.seltetia.cydera.ui.screens.radar.RadarActivity

object RadarIntents {
    fun createAuctionOrderIntent(context: Context, order: AuctionOrderEntity): Intent {
        // putExtra accepts the order only as a Parcelable or Serializable value.
        return Intent(context, RadarActivity::class.java)
            .putExtra("extra_tracking_type", "type_tracking_auction_order")
            .putExtra("extra_auction_order_object", order)
    }

    fun createOrderIntent(context: Context, order: TgfOrder): Intent {
        return Intent(context, RadarActivity::class.java)
            .putExtra("extra_tracking_type", "type_tracking_order")
            .putExtra("extra_order_object", order)
    }
}
