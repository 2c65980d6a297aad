/*
 * Handles clicks for FavoriteAddressesFragment, with the constructor's mode choosing what the
 * argument means. Mode 0 takes a message box click: in STATE_EMPTY it clears the presenter's
 * isLoading, address and searchQuery and opens the editor with null; in any other state it reloads
 * the addresses. Any other mode takes an Int action for the address at fragment.selected: 0 shows
 * a message dialog with its name, 1 opens it in the editor and 2 deletes it. Actions 0 and 1 set
 * isLoading, address and searchQuery before calling the view state.
 */
package unnamed

import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.cydera.ui.screens.favorite.FavoriteAddressesFragment
import ru.seltetia.cydera.ui.view.MMessageBox

class FavoriteAddressesClickHandler(val fragment: FavoriteAddressesFragment, val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?): Unit {
        when (mode) {
            0 -> {
                p1 as MMessageBox
                val binding = fragment.binding
                // A null binding gives a null state, which takes the reload branch.
                val currentState = if (binding != null) binding.messageBox.current_state else null
                if (currentState == "STATE_EMPTY") {
                    val presenter = fragment.presenter
                    presenter.isLoading = false
                    presenter.address = null
                    presenter.searchQuery = null
                    presenter.viewState.openAddressEditor(null)
                } else {
                    fragment.presenter.loadAddresses()
                }
            }
            else -> {
                // The cast throws if the argument is not an Int; values other than 0, 1 and 2 do
                // nothing.
                when (p1 as Int) {
                    0 -> {
                        val presenter = fragment.presenter
                        // fragment.selected is the selected position. getOrNull turns a stale
                        // out-of-range position into a no-op.
                        val address = presenter.addresses.getOrNull(fragment.selected)
                        if (address != null) {
                            val details = address.details
                            presenter.isLoading = true
                            presenter.address = address
                            presenter.searchQuery = details.name
                            presenter.viewState.showMessageDialog(details.name)
                        }
                    }
                    1 -> {
                        val presenter = fragment.presenter
                        val address = presenter.addresses.getOrNull(fragment.selected)
                        if (address != null) {
                            presenter.isLoading = true
                            presenter.address = address
                            presenter.searchQuery = address.details.name
                            presenter.viewState.openAddressEditor(address)
                        }
                    }
                    2 -> {
                        val presenter = fragment.presenter
                        // A missing address or a null id both become -1L, and -1L skips the
                        // delete, so an address stored with id -1 cannot be deleted here.
                        val addressId = presenter.addresses.getOrNull(fragment.selected)?.favoriteAddressId ?: -1L
                        if (addressId != -1L) {
                            // The delete runs as a coroutine in presenterScope and this handler
                            // returns without waiting for it.
                            presenter.presenterScope.launch { DeleteFavoriteAddressTask(presenter, addressId)() }
                        }
                    }
                }
            }
        }
    }
}
