/*
 * Holds a FeatureCardBinding for a RecyclerView row; its root view must be a LinearLayout or the
 * cast throws.
 */
package unnamed

import android.widget.LinearLayout

class BindingViewHolder(val binding: FeatureCardBinding) :
    androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root as LinearLayout)
