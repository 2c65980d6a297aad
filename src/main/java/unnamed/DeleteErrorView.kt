package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through DeleteErrorViewState. */
interface DeleteErrorView : MvpView {
    fun requestLoad()
    fun onIdle()
    fun showPhoneSnackbar(phone: String)
    fun showProgress()
    fun hideProgress()
    fun startRefreshing()
    fun stopRefreshing()
    fun showItems(items: List<Any>)
    fun hideMessage()
    fun hideList()
    fun showList()
    fun showEmptyState()
    fun showConnectionError()
}
