/*
 * Binds a tariff row that reports clicks to the adapter.
 */
package unnamed

import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder17(
    val adapter: TariffListAdapter,
    val binding: ItemTariffBinding
) : RecyclerView.ViewHolder(binding.root) {

    init {
        itemView.setOnClickListener {
            adapter.onItemClick(this)
        }
        // Set once here, so every row's comment text stays struck through.
        binding.content.textComment.paintFlags =
            binding.content.textComment.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
}
