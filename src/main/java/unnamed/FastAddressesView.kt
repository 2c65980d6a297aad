package unnamed

import moxy.MvpView

/** The fast-address panel: a row of tabs (favourites, history, place categories) over a list of addresses. */
interface FastAddressesView : MvpView {
    fun showTab(tab: FastAddressTab)
    fun selectTab(tab: FastAddressTab)
    fun showLoading()
    fun hideLoading()
    fun showContent()
    fun hideList()
    fun showItemsList()
    fun showItems(tab: FastAddressTab, addresses: List<AddressEntity>?)
    fun showEmptyState(query: String?)
    fun hideEmptyState()
    fun showError()
    fun hideMessage()
    fun showNotFoundMessage(message: String)
}
