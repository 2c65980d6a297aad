/*
 * Each method here needs a matching override in the view state, which queues it as a command; a
 * signature change must be made in both.
 */
package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through PaymentSettingsCardsViewState2. */
interface PaymentSettingsCardsView : MvpView {
    fun noOp()
    fun showEmptyState()
    fun showConnectionError()
    fun hideMessage()
    fun loadCards()
    fun showImage()
    fun hideImage()
    fun showCards(cards: List<BankCard>)
    fun showProgress()
    fun hideProgress()
    fun hideCardList()
    fun setActivityTitle()
    fun resetActivityTitle()
    fun openAddCard()
    /**
     * cardName is passed on as given for the confirmation.
     */
    fun showDeleteConfirmation(cardName: String)
    /**
     * currentName is the name the rename dialog starts from.
     */
    fun showRenameDialog(currentName: String)
    fun showError(error: String)
    fun showLoadingDialog()
}
