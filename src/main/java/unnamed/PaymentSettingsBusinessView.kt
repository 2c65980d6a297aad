/*
 * Each method here needs a matching override in PaymentSettingsBusinessViewState2, so any change
 * must be made in both.
 */
package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through PaymentSettingsBusinessViewState2. */
interface PaymentSettingsBusinessView : MvpView {
    fun requestCards()
    fun setToolbarTitle()
    fun hideActionBar()
    /**
     * The view state forwards card_name and withWarning unchanged.
     */
    fun showCardRemoveConfirm(card_name: String, withWarning: Boolean)
    fun showError(error: String)
    fun showLoading()
    fun showProgress()
    fun hideProgress()
    fun hideCards()
    fun hideMessage()
    fun onSkipped()
    fun showEmptyState()
    fun showConnectionError()
    fun showCards(cards: List<Card>)
    fun openAddCard()
    fun openBecomeBusiness()
    fun openEditCard(card: Card)
}
