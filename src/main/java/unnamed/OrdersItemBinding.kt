/*
 * Wraps one inflated item_auction_order row. The inflate method looks up each child by id once and
 * keeps it in a field, so OrderListAdapter binds rows without searching the view tree again.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView

/** One auction order row (item_auction_order) of OrderListAdapter. */
class OrdersItemBinding(
    val card: CardView,
    val statusIcon: ImageView,
    val titleText: TextView,
    val button: View,
    val addresses: LinearLayout,
    val priceText: FontableTextView,
    val actionsGroup: View,
    val dropOffs: LinearLayout,
    val actionButton: View,
) {
    val root: View get() = card

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OrdersItemBinding {
            // With attachToParent true, Android's inflate returns the parent rather than the row,
            // and the CardView cast below would fail. Callers therefore pass false.
            val view = inflater.inflate(R.layout.item_auction_order, parent, attachToParent)
            // The ids must follow the constructor's parameter order, for example info_button goes
            // into button. An id missing from the layout fails here, because every field is
            // non-null.
            return OrdersItemBinding(
                view as CardView, view.findViewById(R.id.status_icon), view.findViewById(R.id.title_text),
                view.findViewById(R.id.info_button), view.findViewById(R.id.addresses), view.findViewById(R.id.price_text),
                view.findViewById(R.id.actions_group), view.findViewById(R.id.drop_offs), view.findViewById(R.id.action_button)
            )
        }
    }
}
