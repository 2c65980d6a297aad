package unnamed

import androidx.recyclerview.widget.RecyclerView

public final class CountryRadioViewHolder(val adapter: ViewTypeAdapter, val binding: RadioItemBinding) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The whole row is clickable; clicks go to the adapter's click callback with code 28.
        itemView.setOnClickListener(ClickDispatcher4(adapter, 28))
    }
}
