package unnamed

import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

public final class ItemViewHolder20(val listener: ItemViewListener, val binding: AppUpdateClient) : RecyclerView.ViewHolder(binding.rootView as LinearLayout) {

    init {
        // The whole row is clickable; clicks go to the listener with code 28.
        itemView.setOnClickListener(ClickDispatcher4(listener, 28))
    }
}
