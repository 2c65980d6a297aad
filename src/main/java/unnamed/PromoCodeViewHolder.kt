/*
 * Wraps a feature-card binding as a list row whose clicks go to a ClickDispatcher built for the
 * adapter.
 */
package unnamed

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class PromoCodeViewHolder(val adapter: PromoCodesAdapter?, val binding: FeatureCardBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout) {
    init {
        itemView.setOnClickListener(ClickDispatcher(adapter, 27))
    }
}
