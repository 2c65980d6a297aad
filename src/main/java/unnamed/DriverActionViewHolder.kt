/*
 * RecyclerView holder that keeps the FabGroup binding, whose root is a LinearLayout.
 */
package unnamed

import android.widget.LinearLayout

class DriverActionViewHolder(binding: FabGroup) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root as LinearLayout) {
	val binding: FabGroup = binding
}
