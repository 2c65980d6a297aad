package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.g

internal class ItemViewHolder2(
    private val adapter: OrderDetailsAdapter,
    private val binding: Wrapper,
) : g(binding.first as LinearLayout) {

    /**
     * The root layout takes the click, so a tap anywhere on the row triggers it.
     */
    init {
        (binding.first as LinearLayout).setOnClickListener(ClickActionListener(15, adapter, this))
    }
}
