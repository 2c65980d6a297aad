package unnamed

import android.widget.ImageView
import ru.seltetia.cydera.ui.view.FontableTextView

class ItemViewHolder8(
    private val binding: EmojiMetadataRepo,
    private val listener: PriceListener
) : ItemViewHolder5(binding.getRoot()) {

    override val icon: ImageView
        get() = binding.viewIvIcon as ImageView

    override val subtitle: FontableTextView
        get() = binding.viewTvSubtitle as FontableTextView

    override val title: FontableTextView
        get() = binding.viewTvTitle as FontableTextView

    init {
        itemView.setOnClickListener(ClickDispatcher(this, 6))
    }
}
