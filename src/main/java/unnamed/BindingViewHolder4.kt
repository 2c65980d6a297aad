package unnamed

import android.widget.LinearLayout

/**
 * The binding's root view must be a LinearLayout, or the cast throws.
 */
class BindingViewHolder4(binding: EmojiMetadataRepo) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.rootView as LinearLayout) {
	val binding: EmojiMetadataRepo = binding
}
