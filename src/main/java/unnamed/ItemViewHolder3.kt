/*
 * Sets click listeners once, when the holder is created: a row click and a total-title click call
 * different callback methods, the latter passing this holder.
 */
package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ViewHolder3 (private val actionCallback: ActionCallback, binding: BaseItemViewBinding) : RecyclerView.ViewHolder(binding.root) {
	private val binding = binding

	init {
		itemView.setOnClickListener(View.OnClickListener {
			actionCallback.onPreOrderWizardReasonClicked()
		})
		binding.totalTitle.setOnClickListener(View.OnClickListener {
			actionCallback.onOpenButtonSelected(this)
		})
	}
}
