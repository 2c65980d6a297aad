package unnamed

/*
 * An older version's row handlers of ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment,
 * moved out verbatim. They read a row holder PreparingOrderAdapter.ViewHolder (selectedState, item
 * with getCount/getMaxCount/getMinCount/setCount/setSelected), PreparingOrderInteractor.update(item,
 * selected)/getMaxCount(id) and presenter.onOptionsTouched(item), which stand nowhere. The fragment
 * hands its adapter CallbackDispatcher2 kinds 0 to 3 instead, the handlers of the live presenter
 * (options, selection, stepOption). Nothing calls these; this file stays out of the build.
 */

import android.view.View
import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsFragment

    /**
     * The view tag must be the row's ViewHolder. The local state flips even when the holder has no
     * item; the interactor is told only when an item is present.
     */
    fun OrderOptionsFragment.onItemClick(v: View) {
        val vh = v.tag as PreparingOrderAdapter.ViewHolder
        vh.selectedState.value = !vh.selectedState.value
        vh.item?.let { preparingOrderInteractor.update(it, vh.selectedState.value) }
    }

    /**
     * A long press sends the row's item to the presenter; a row without an item does nothing.
     */
    fun OrderOptionsFragment.onItemLongClick(v: View) {
        val vh = v.tag as PreparingOrderAdapter.ViewHolder
        vh.item?.let { presenter.onOptionsTouched(it) }
    }

    /**
     * The count is capped by both the item's own maximum and the interactor's maximum for its id.
     * Example: item max 3, interactor max 2, count 2 gives no change.
     */
    fun OrderOptionsFragment.onIncClick(v: View) {
        val vh = v.tag as PreparingOrderAdapter.ViewHolder
        val item = vh.item
        if (item == null) {
        } else {
            val count = item.getCount()
            val maxCount = preparingOrderInteractor.getMaxCount(item.getId())
            if (count >= item.getMaxCount() || count >= maxCount) {
            } else {
                val count2 = item.getCount() + 1
                item.setCount(count2)
                // Raising the count always selects the item.
                item.setSelected(true)
                preparingOrderInteractor.update(item, true)
                vh.selectedState.value = true
                adapter?.let {
                    // The changed item is written back at the holder's position and that row is
                    // redrawn.
                    it.items.set(vh.adapterPosition, item)
                    it.notifyItemChanged(vh.adapterPosition)
                }
            }
        }
    }

    /**
     * The count drops only while it is at least the minimum, so this path never takes it below
     * minCount - 1. Example: min 1, count 1 becomes 0 and the item is deselected.
     */
    fun OrderOptionsFragment.onDecClick(v: View) {
        val vh = v.tag as PreparingOrderAdapter.ViewHolder
        val item = vh.item
        if (item == null) {
        } else {
            if (item.getCount() >= item.getMinCount()) {
                item.setCount(item.getCount() - 1)
                if (item.getCount() < item.getMinCount()) {
                    item.setSelected(false)
                    preparingOrderInteractor.update(item, false)
                    vh.selectedState.value = false
                    adapter?.let {
                        it.items.set(vh.adapterPosition, item)
                        it.notifyItemChanged(vh.adapterPosition)
                    }
                } else {
                    adapter?.let {
                        it.items.set(vh.adapterPosition, item)
                        it.notifyItemChanged(vh.adapterPosition)
                    }
                }
            }
        }
    }
