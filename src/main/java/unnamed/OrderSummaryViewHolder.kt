package unnamed

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ru.seltetia.cydera.ui.view.FontableTextView

/** An order-summary row; a click on it or its action goes to the adapter's row callback. */
class OrderSummaryViewHolder(val binding: MultiBinding, adapter: RateItemsAdapter) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener { adapter.onMoreClick(adapterPosition) }
        binding.action.setOnClickListener { adapter.onMoreClick(adapterPosition) }
    }

    fun icon(): ImageView = binding.icon

    fun title(): FontableTextView = binding.title

    fun value(): FontableTextView = binding.value

    fun action(): FontableTextView = binding.action
}
