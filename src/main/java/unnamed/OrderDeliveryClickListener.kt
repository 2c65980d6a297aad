/*
 * Handles three click actions on the delivery screen, chosen by action. Action 0 rewrites the
 * booking's option ids from the door-to-door switch. Action 1 closes the delivery dialog only when
 * the presenter reports valid addresses. Any other value asks the view to open a link.
 */
package unnamed

import android.view.View
import com.google.android.material.materialswitch.MaterialSwitch
import ru.seltetia.cydera.ui.screens.delivery.OrderDeliveryFragment

class OrderDeliveryClickListener(
    private val fragment: OrderDeliveryFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                val presenter = fragment.presenter
                val isChecked: Boolean = (fragment.binding.switchDoorToDoor as MaterialSwitch).isChecked
                val radioId: Int = 37
                val orderItem = PreparingOrderInteractorImpl.bookingState
                // Works on a copy of the booked option ids; the interactor sees the change only
                // through setOptions.
                val selectedIds: MutableSet<Int> = orderItem.options.optionsIds.toMutableSet()

                // For a ServiceReference service, an unchecked switch adds 37 and a checked one
                // clears every option. Otherwise, unchecked adds 37 and drops 13, and checked
                // removes only 37.
                if (orderItem.service is ServiceReference) {
                    if (!isChecked) {
                        selectedIds.add(radioId)
                    } else {
                        selectedIds.clear()
                    }
                } else if (!isChecked) {
                    selectedIds.add(radioId)
                    selectedIds.remove(13)
                } else {
                    selectedIds.remove(radioId)
                }
                presenter.preparingOrderInteractor.setOptions(selectedIds, false)
            }

            1 -> {
                val presenter = fragment.presenter
                if (presenter.hasValidAddresses()) {
                    presenter.viewState.closeDeliveryDialog()
                }
            }

            else -> {
                fragment.presenter.viewState.openLink()
            }
        }
    }
}
