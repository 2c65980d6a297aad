/*
 * Holds one picker row, whose binding root must be a ConstraintLayout. At creation it sets a click
 * listener on the root, built from the owner adapter's data. That data must be an
 * ItemPickerBottomSheet.
 */
package unnamed

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class PickerItemViewHolder(val owner: RecyclerViewAdapter, val binding: FabGroup) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {

    init {
        val data: ItemPickerBottomSheet = owner.data as ItemPickerBottomSheet

        binding.root.setOnClickListener(ClickDispatcher4(data, 12))
    }
}
