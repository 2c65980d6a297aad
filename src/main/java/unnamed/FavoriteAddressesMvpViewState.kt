/*
 * The string given to run is the command's tag, and calls that share a tag replace each other in
 * the queue. Paired calls such as showProgress and hideProgress therefore leave only the latest
 * one to replay. Calls under the one-execution strategy reach the views once and are then removed.
 */
package unnamed

import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * Moxy view state for FavoriteAddressesView: each call is queued as a command under its strategy
 * (and tag, for the tagged ones) and forwarded to the attached views, so a view that attaches
 * later gets the recorded state.
 */
class FavoriteAddressesMvpViewState : CommandViewState<FavoriteAddressesView>(), FavoriteAddressesView {
    private val once = OneExecutionStateStrategy::class.java
    private val single = AddToEndSingleTagStrategy::class.java
    /**
     * single and tagged are the same strategy class. The names only mark whether the tag is the
     * method's own name or one shared by several calls.
     */
    private val tagged = AddToEndSingleTagStrategy::class.java

    override fun goBack() = run("goBack", once) { it.goBack() }
    override fun showAddTitle() = run("showAddTitle", single) { it.showAddTitle() }
    override fun requestAddresses() = run("requestAddresses", once) { it.requestAddresses() }
    override fun showAddresses(addresses: List<AddressEntity>) = run("showAddresses", single) { it.showAddresses(addresses) }
    override fun onLoadingDone() = run("onLoadingDone", once) { it.onLoadingDone() }
    override fun showProgress() = run("progress", tagged) { it.showProgress() }
    override fun hideProgress() = run("progress", tagged) { it.hideProgress() }
    override fun beginRefresh() = run("add_button", tagged) { it.beginRefresh() }
    override fun endRefresh() = run("add_button", tagged) { it.endRefresh() }
    /**
     * Three calls share the message_box tag, so on replay only one of the empty state, the
     * connection error or the hidden box remains.
     */
    override fun showEmptyState() = run("message_box", tagged) { it.showEmptyState() }
    override fun showConnectionError() = run("message_box", tagged) { it.showConnectionError() }
    override fun hideMessageBox() = run("message_box", tagged) { it.hideMessageBox() }
    override fun showList() = run("list_visibility", tagged) { it.showList() }
    override fun hideList() = run("list_visibility", tagged) { it.hideList() }
    override fun clearState() = run("clearState", once) { it.clearState() }
    override fun removeAddressById(id: Long) = run("removeAddressById", once) { it.removeAddressById(id) }
    override fun openAddressEditor(address: AddressEntity?) = run("openAddressEditor", once) { it.openAddressEditor(address) }
    override fun showLoadError() = run("showLoadError", once) { it.showLoadError() }
    override fun showSaveErrorToast() = run("showSaveErrorToast", once) { it.showSaveErrorToast() }
    /**
     * Because it shares one tag with dismissDialog, a dialog dismissed before the view reattaches
     * is not opened again.
     */
    override fun showMessageDialog(text: String?) = run("set_address_name_dialog", tagged) { it.showMessageDialog(text) }
    override fun dismissDialog() = run("set_address_name_dialog", tagged) { it.dismissDialog() }
}
