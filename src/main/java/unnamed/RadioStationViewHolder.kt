package unnamed

import androidx.recyclerview.widget.RecyclerView

/** A radio station row of the radios settings list. */
class RadioStationViewHolder(val adapter: ViewTypeAdapter, val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root) {
    init {
        // The whole row is clickable; the adapter's click callback gets the row view.
        itemView.setOnClickListener(ClickDispatcher4(adapter, 28))
    }
}
