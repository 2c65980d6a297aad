/*
 * The @StateStrategyType annotations declare how each command is kept in the view state's queue.
 * One-execution commands are events delivered once, while single and tagged ones hold state that a
 * reattached view replays. Calls with the same tag replace each other, which pairs opposite calls
 * into one slot.
 */
package unnamed

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/** View of the favourite addresses page: the list, its progress and message box, the add button and the rename dialog. */
interface FavoriteAddressesView : MvpView {
    /**
     * Navigation and reload requests are events, so they run once and are not replayed after the
     * view is recreated.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun goBack()

    /**
     * AddToEndSingleStrategy keeps only the latest call of this method.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddTitle()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun requestAddresses()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun showAddresses(addresses: List<AddressEntity>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onLoadingDone()

    /**
     * showProgress and hideProgress share the progress tag, so at most one of them stays queued.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun showProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "progress")
    fun hideProgress()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "add_button")
    fun beginRefresh()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "add_button")
    fun endRefresh()

    /**
     * showEmptyState, showConnectionError and hideMessageBox share one tag, so the message box
     * replays only in its last state.
     */
    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message_box")
    fun showEmptyState()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message_box")
    fun showConnectionError()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "message_box")
    fun hideMessageBox()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "list_visibility")
    fun showList()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "list_visibility")
    fun hideList()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun clearState()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun removeAddressById(id: Long)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun openAddressEditor(address: AddressEntity?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoadError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSaveErrorToast()

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "set_address_name_dialog")
    fun showMessageDialog(text: String?)

    @StateStrategyType(AddToEndSingleTagStrategy::class, tag = "set_address_name_dialog")
    fun dismissDialog()
}
