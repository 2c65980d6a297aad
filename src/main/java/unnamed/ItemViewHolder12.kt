package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

internal class ItemViewHolder12(
    private val adapter: OrderDetailsAdapter,
    private val binding: Wrapper,
) : RecyclerView.ViewHolder(binding.first as LinearLayout) {

    /**
     * The root layout takes the click, so a tap anywhere on the row triggers it.
     */
    init {
        (binding.first as LinearLayout).setOnClickListener(ClickListener2(15, adapter, this))
    }
}
