/*
 * Delivers an activity result to one of several screens. kind picks both the type that target is
 * cast to and what is done with arg, which is cast to the result that screen expects: a permission
 * map for kind 0, an AddressEntity or null for the rest. A target or arg of the wrong type for its
 * kind fails at the cast with ClassCastException. Kind 2 always throws, and any kind not listed,
 * negative ones included, takes the route-editor branch.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.address.FindAddressManuallyActivity
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.screens.main.MainActivity
import ru.seltetia.cydera.ui.screens.main.pickup.MainPickupFragment
import ru.seltetia.cydera.ui.screens.routeedit.RouteEditorActivity

// Routes a result to the screen chosen by kind.
class CallbackDispatcher(val target: Any, val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(arg: Any?) {
        when (kind) {
            0 -> (target as BaseActivity).onRequestPermissionsResult(arg as Map<String, Boolean>)
            1 -> {
                val activity = target as ChatActivity
                val address = arg as AddressEntity?
                if (address != null) {
                    // A null result sends nothing.
                    activity.presenter.chatHelper.sendLocation(address.location)
                }
            }
            // Kind 2 (the map SDK's speech recognizer result) is a library internal, in
            // CallbackDispatcherInternals.kt.
            2 -> throw UnsupportedOperationException("CallbackDispatcher($kind)")
            3 -> {
                val presenter = (target as FavoriteAddressesFragment).presenter
                var address = arg as AddressEntity?
                val previous = presenter.address
                // With a previous address and a non-null result, the result keeps its own fields
                // but takes the previous note and details name. A null result still replaces
                // presenter.address, clearing it.
                if (previous != null) {
                    // Keep the details of the address that was chosen before
                    val merged = if (address != null) {
                        address.copy(note = previous.note, details = address.details.copy(name = previous.details.name))
                    } else {
                        null
                    }
                    if (merged != null) {
                        address = merged
                    }
                }
                presenter.address = address
                if (address != null) {
                    // While loading with a non-empty searchQuery, the address is saved under that
                    // query as its name in the presenter's coroutine scope, and no dialog is
                    // shown. In every other case the dialog shows the address's details name.
                    if (presenter.isLoading) {
                        val title = presenter.searchQuery
                        if (title != null && title.length > 0) {
                            val name = presenter.searchQuery!!
                            val saved = address
                            presenter.presenterScope.launch { FavoriteAddressSaver(presenter, saved, name).save() }
                            return
                        }
                    }
                    presenter.viewState.showMessageDialog(address.details.name)
                }
            }
            4 -> {
                val activity = target as FindAddressManuallyActivity
                val address = arg as AddressEntity?
                if (address != null) {
                    // A null result leaves the activity as it is.
                    activity.returnAddressResult(address)
                }
            }
            5 -> {
                val presenter = (target as MainActivity).presenter
                val address = arg as AddressEntity?
                if (address != null) {
                    // Null results and addresses without a location change nothing, yet
                    // selectedOrderIndex is still reset to -1 below on every path.
                    if (!address.hasNoLocation()) {
                        // Index 0 is the pickup point.
                        if (presenter.selectedOrderIndex == 0) {
                            (presenter.preparingOrderInteractor as PreparingOrderInteractorImpl).setPickUpAddress(address)
                        } else {
                            val repository = presenter.preparingOrderInteractor as PreparingOrderInteractorImpl
                            val destinations = PreparingOrderInteractorImpl.bookingState.dropOffAddresses
                            // size counts the pickup plus the destinations. With 2 drop-offs size
                            // is 3, so index 1 or 2 replaces list[0] or list[1], while index 3 or
                            // -1 appends a third destination.
                            val size = destinations.size + 1
                            val index = presenter.selectedOrderIndex
                            // Point indexes start at 1 for destinations; 0 is the pickup
                            if (1 <= index && index < size) {
                                val list = destinations.toMutableList()
                                list[presenter.selectedOrderIndex - 1] = address
                                repository.setDropOffAddresses(list)
                            } else {
                                repository.setDropOffAddresses(destinations + address)
                            }
                        }
                    }
                }
                presenter.selectedOrderIndex = -1
            }
            6 -> {
                val fragment = target as MainPickupFragment
                val address = arg as AddressEntity?
                val title = when (fragment.tabType.ordinal) {
                    // Tab ordinal 0 gives an empty title, and 1 and 2 load string resources. Any
                    // other ordinal throws. The address reaches setOrderDetails even when it is
                    // null.
                    0 -> ""
                    1 -> fragment.getString(2131886958)
                    2 -> fragment.getString(2131886959)
                    else -> throw NoWhenBranchMatchedException()
                }
                fragment.presenter.setOrderDetails(title, fragment.tabType, address)
            }
            else -> {
                val presenter = (target as RouteEditorActivity).presenter
                val address = arg as AddressEntity?
                val points = presenter.addresses
                // Null results and addresses without a location are ignored, and the flags are
                // left unchanged.
                if (address != null && !address.hasNoLocation()) {
                    // When isLoaded is set, a selectedIndex within range replaces that point and
                    // any other index appends. Both flags are then reset, so the next result
                    // appends. With 3 points, selectedIndex 1 replaces points[1] and selectedIndex
                    // 5 makes 4 points. When isLoaded is not set, the address is always appended
                    // and the flags stay as they are.
                    if (presenter.isLoaded) {
                        if (presenter.selectedIndex != -1) {
                            val size = points.size
                            val index = presenter.selectedIndex
                            if (index >= 0 && index < size) {
                                // points is changed in place, and that same list is handed to
                                // showAddresses.
                                points[index] = address
                                presenter.viewState.showAddresses(points, presenter.isPickupEditable)
                            } else {
                                points.add(address)
                                presenter.viewState.showAddresses(points, presenter.isPickupEditable)
                            }
                        } else {
                            points.add(address)
                            presenter.viewState.showAddresses(points, presenter.isPickupEditable)
                        }
                        presenter.selectedIndex = -1
                        presenter.isLoaded = false
                    } else {
                        points.add(address)
                        presenter.viewState.showAddresses(points, presenter.isPickupEditable)
                    }
                }
            }
        }
    }
}
