package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * ViewHolder wrapping a [FontableTextViewHolder] binding.
 */
class BindingViewHolder2(
    val binding: FontableTextViewHolder,
) : RecyclerView.ViewHolder(binding.textView)
