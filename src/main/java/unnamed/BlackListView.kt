/*
 * Screen contract of the black list: a load hides the message box and shows progress, then ends
 * with the list, the empty message box or an error.
 */
package unnamed

import moxy.MvpView

/** View of BlackListPresenter: the calls BlackListViewState records and replays. */
interface BlackListView : MvpView {
    fun clearMessage()
    fun hideFullscreenProgress()
    fun hideList()
    fun hideLoadingProgress()
    fun hideMessageBox()
    /**
     * BooleanCommand replays this setter under kind 1.
     */
    fun setRefreshing(refreshing: Boolean)
    fun showConnectionError()
    fun showError()
    fun showErrorMessage(message: String)
    fun showFullscreenProgress()
    fun showItems(items: List<*>)
    fun showList()
    fun showLoadingProgress()
    fun showMessageBox()
    fun onPhoneRemoved(phone: String)
}
