/*
 * RecyclerView holder that keeps a FeatureRowBinding and shows its root view.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

class FeatureTextViewHolder(val binding: FeatureRowBinding) :
    RecyclerView.ViewHolder(binding.root)
