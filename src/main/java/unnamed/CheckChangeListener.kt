/*
 * Handles a chip's checked toggle by rebuilding the loaded rate items with that chip's selection
 * set to the new value, then pushing a copied state to the view model.
 */
package unnamed

import android.widget.CompoundButton

class CheckChangeListener(
    private val owner: RateItemsAdapter,
    private val holder: ChipViewHolder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val owner = owner.listener as RatingContract
        // If the holder is detached the position is -1, no index matches and nothing is updated.
        val position = holder.absoluteAdapterPosition
        val parent = owner as RatingViewModel
        val state = (parent.getState() as OrderRateState).contentState
        // Any content state other than loaded is ignored.
        if (state is ContentState.LoadedState) {
            val sourceItems = state.items
            val updatedItems = ArrayList<RateItem>(sourceItems.size)
            var changed = false
            sourceItems.forEachIndexed { index, baseItem ->
                var newItem = baseItem
                if (index == position && newItem is RateChipItem) {
                    if (newItem.isSelected != isChecked) {
                        newItem = RateChipItem(newItem.itemId, newItem.type, newItem.text, isChecked)
                        changed = true
                    }
                }
                updatedItems.add(newItem)
            }
            // A new state is pushed only when the flag really differs, so a callback repeating the
            // current value emits nothing.
            if (changed) {
                parent.updateState((parent.getState() as OrderRateState).copy(contentState = state.copy(items = updatedItems)))
            }
        }
    }
}
