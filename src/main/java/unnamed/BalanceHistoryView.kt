package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through BalanceHistoryViewState. */
interface BalanceHistoryView : MvpView {
    fun showLoading()
    fun clearState()
    fun showBalanceHistory(data: ArrayList<BalanceEntry>)
    fun showLoadingMore()
    fun stopPaging()
    fun showContent()
    fun hideContent()
    fun hideLoading()
    fun showEmptyState()
    fun hideMessage()
    fun refreshHistory()
    fun showConnectionError()
}
