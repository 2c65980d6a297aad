/*
 * Turns a tap at a list position of the pickup tariffs page into a presenter action, reading the
 * item from the presenter's items list. Actions open by id; a tariff shows its details when
 * already selected, its car class info when it is an unselected default reference tariff, and is
 * selected otherwise; movers either reopen the dialog with the current choice or become the new
 * choice. Every path returns true, so the tap always counts as handled.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.main.pickup.page.PickupTariffsPageFragment
import kotlin.collections.getOrNull

// Older copy (rule 2): the item dispatch RecyclerItemTouchListener did itself through a cached
// fragment (ConfigCache) and an older presenter API. The live PickupTariffsPageFragment now hands
// the listener an OnItemClickListener and dispatches the tap there. Moved out verbatim; stays
// out of the build.
internal fun RecyclerItemTouchListener.dispatchToPresenter(mListener: ConfigCache, position: Int): Boolean {
        val callback = (mListener.fragment as PickupTariffsPageFragment).getPresenter()
        // -1 is RecyclerView's no-position value; getOrNull below also turns any other index
        // outside the list into null.
        if (position == -1) {
            return true
        }
        when (val item = callback.items.getOrNull(position)) {
            is PickupActionItem -> {
                callback.getViewState().openAction(item.action.id)
            }
            is PickupTariffItem -> {
                val selectedTariff = item.tariff

                if (item.isSelected) {
                    callback.getViewState().showTariffDetails(selectedTariff)
                } else {
                    // A default reference tariff is never selected by a tap; if it has no car
                    // class, the tap does nothing.
                    val refTariff = selectedTariff as? ReferenceTariff
                    if (refTariff != null && refTariff.isDefault) {
                        val carClass = refTariff.carClass
                        if (carClass != null) {
                            callback.getViewState().showCarClassInfo(carClass)
                        }
                    } else {
                        callback.selectTariff(selectedTariff)
                    }
                }
            }
            is PickupMoversItem -> {
                val newType = item.type
                val newLoad = item.count

                if (item.isSelected) {
                    callback.getViewState().showMoversDialog(callback.selectedMoversLoad, callback.selectedMoversType)
                } else {
                    // Loads of 6 or more also open the dialog with the new values, yet the
                    // selection below still changes: a count of 7 shows the dialog and also stores
                    // 7.
                    if (newLoad >= 6) {
                        callback.getViewState().showMoversDialog(newLoad, newType)
                    }
                    callback.selectedMoversType = newType
                    callback.selectedMoversLoad = newLoad
                    // Runs after both fields are set, so the reset sees the new type and load.
                    callback.resetItemPrices()
                }
            }
            null -> return true
        }
        return true
    }

