/*
 * View holder that keeps its binding for later access.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView

class CardViewHolder2(val binding: GatewayInfo) : RecyclerView.ViewHolder(binding.root as MaterialCardView)
