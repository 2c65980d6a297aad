package unnamed

import moxy.MvpView

/** The commands the presenter sends to its screen through DiscountCardsViewState. */
interface DiscountCardsView : MvpView {
    fun hideMessage()
    fun showProgress()
    fun hideContent()
    fun hideList()
    fun showList()
    fun showEmptyState()
    fun showCards(cards: MutableList<Card>)
    fun showConnectionError()
    fun setSelectedCard(cardId: String?)
    fun close()
}
