package unnamed

import android.widget.ImageView
import ru.seltetia.cydera.ui.view.FontableTextView

class OrderViewHolder3(val binding: ItemBinding2, val listener: PriceListener) : ItemViewHolder5(binding.getRoot()) {

    init {
        // A click anywhere on the row goes to ClickDispatcher bound to this holder.
        itemView.setOnClickListener(ClickDispatcher(this, 7))
    }

    override fun getIcon(): ImageView {
        return binding.viewIvIcon
    }

    override fun getTitle(): FontableTextView {
        return binding.viewTvTitle
    }

    override fun getSubtitle(): FontableTextView {
        return binding.viewTvSubtitle
    }

    /**
     * The action label has no base override, so callers reach it here.
     */
    fun getActionView(): FontableTextView {
        return binding.viewTvAction
    }
}
