/*
 * Holds one order row for OrderListAdapter; its init attaches OrderItemClickListeners with codes 0
 * and 1 to two of the binding's views, so both taps report this holder back to the adapter.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ru.seltetia.cydera.ui.view.FontableTextView

class OrderViewHolder4(
    val adapter: OrderListAdapter,
    val binding: DriverCardViews
) : RecyclerView.ViewHolder(binding.d as MaterialCardView) {

    init {
        (binding.i as FontableTextView).setOnClickListener(OrderItemClickListener(adapter, this, 0))

        (binding.f as MaterialButton).setOnClickListener(OrderItemClickListener(adapter, this, 1))
    }
}
