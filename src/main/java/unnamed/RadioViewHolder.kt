/*
 * Links a rating row's yes/no radio group to the rating view model: each check change rewrites the
 * item at this holder's position in the loaded content state. Rate items turn the choice into a
 * numeric rate, toggle items store both selection flags, and other item kinds stay as they are.
 * Nothing happens unless content is loaded.
 */
package unnamed

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class RadioViewHolder(val owner: RateItemsAdapter, val binding: ItemBinding2) : RecyclerView.ViewHolder(binding.rootLayout as ConstraintLayout), RadioGroup.OnCheckedChangeListener {

    init {
        (binding.radioGroup as RadioGroup).setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val listener = owner.listener as RatingContract
        // If the holder is detached this is NO_POSITION, so no index matches and the state stays
        // unchanged.
        val pos = absoluteAdapterPosition

        val isYesChecked = checkedId == (binding.yesButton as RadioButton).id
        val isNoChecked = checkedId == (binding.noButton as RadioButton).id

        // The adapter's listener must be a RatingViewModel, or the cast throws.
        val vm = listener as RatingViewModel

        val active = (vm.currentState() as OrderRateState).contentState
        if (active is ContentState.LoadedState) {
            val oldItems = active.items
            var isChanged = false
            val newItems = oldItems.mapIndexed { i, item ->
                if (i == pos) {
                    when (item) {
                        is RateTypeItem -> {
                            // "Yes" means the top rate, "No" any rate from 1 to 4
                            if ((isYesChecked && item.rate != 5f) ||
                                    (isNoChecked && item.rate !in 1f..4f)) {
                                isChanged = true
                                // Rate 5 with "No" checked becomes 1; rate 3 with "No" stays 3;
                                // with neither button checked the rate item is left unchanged.
                                val rate = if (isYesChecked) 5f else 1f
                                RateTypeItem(item.id, item.text, item.type, rate)
                            } else item
                        }
                        is ToggleItem -> {
                            // When the group is cleared both flags become false, which counts as a
                            // change if either was set.
                            if (item.isYesSelected != isYesChecked || item.isNoSelected != isNoChecked) {
                                isChanged = true
                                ToggleItem(item.id, item.text, item.type, isYesChecked, isNoChecked)
                            } else item
                        }
                        else -> item
                    }
                } else item
            }
            // State is replaced only when an item differs, and the copy keeps the other fields of
            // the current state.
            if (isChanged)
                vm.updateState((vm.currentState() as OrderRateState).copy(
                        contentState = active.copy(items = newItems)
                ))
        }

    }
}
