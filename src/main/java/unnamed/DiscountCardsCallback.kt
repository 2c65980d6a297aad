package unnamed

import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.view.MMessageBox

class DiscountCardsCallback(
    @JvmField val activity: DiscountCardsActivity,
    @JvmField val mode: Int
) : Function1<Any?, Unit> {
    /**
     * Mode 0 receives a card id. Any other mode receives a message-box click.
     */
    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                val str: String = obj as String
                val discountCardsPresenter = activity.presenter
                val selectedCard = discountCardsPresenter.selectedCard
                // Picking the card that is already selected does nothing.
                if (selectedCard?.id != str) {
                    // An id missing from the loaded cards is ignored.
                    val bankCard = discountCardsPresenter.cards.firstOrNull { it.id == str }
                    if (bankCard != null) {
                        val cardsInteractor = discountCardsPresenter.businessCardsInteractor
                        val orderLimit = (discountCardsPresenter.preparingOrderInteractor as PreparingOrderInteractorImpl).getOrderLimit()
                        val orderInfo = (discountCardsPresenter.preparingOrderInteractor as PreparingOrderInteractorImpl).getOrderInfo()
                        // Only a card that fits the order limit and order info becomes selected.
                        // Otherwise the previous selection stays.
                        if (cardsInteractor.isCardApplicable(bankCard, orderLimit, orderInfo)) {
                            discountCardsPresenter.selectedCard = bankCard
                            discountCardsPresenter.viewState.setSelectedCard(str)
                        }
                    }
                }
            }
            else -> {
                obj as MMessageBox
                val mMessageBox = activity.binding.messageBox
                // Only the connection-error state reloads the cards.
                if (mMessageBox.current_state == "STATE_CONNECTION_ERROR") {
                    activity.presenter.loadCards()
                }
            }
        }
    }
}
