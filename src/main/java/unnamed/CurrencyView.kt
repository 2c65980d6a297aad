package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through PersonalAccountViewState. */
interface CurrencyView : MvpView {
    fun setAmountText(amount: Int, currencyCode: Int)
    fun requestData()
    fun hideButton()
    fun showButton()
    fun setActionsEnabled(enabled: Boolean)
    fun expandPanel()
    fun collapsePanel()
    fun showAmountDialog(methodType: Int)
    fun noop()
    fun showItems(items: List<Any?>?)
}
