/*
 * A callback for DiscountCardsActivity whose mode picks one of two behaviours. Mode 0 receives a
 * card id string. If that id differs from the presenter's selected card and names one of its
 * loaded cards that passes the city and service filter, the card becomes selected and the view is
 * told. Any other mode receives a message box event and reloads the cards only when the activity's
 * message box shows a connection error.
 */
package unnamed

import ru.seltetia.cydera.ui.activities.DiscountCardsActivity
import ru.seltetia.cydera.ui.view.MMessageBox

class DiscountCardsCallback(
    @JvmField val activity: DiscountCardsActivity,
    @JvmField val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(obj: Any?) {
        when (mode) {
            0 -> {
                val str: String = obj as String
                val discountCardsPresenter = activity.presenter
                val selectedCard = discountCardsPresenter.selectedCard
                // A null selection never equals the id, so any matching card can be chosen, while
                // tapping the already selected card does nothing.
                if (selectedCard?.id != str) {
                    val bankCard = discountCardsPresenter.cards.firstOrNull { it.id == str }
                    if (bankCard != null) {
                        val orderCityId = discountCardsPresenter.cardRepository.cityId
                        val orderService = discountCardsPresenter.cardRepository.serviceType
                        // Only a card that fits the order's city and service becomes selected.
                        // Otherwise the previous selection stays.
                        if (CardCacheRepository.matchesFilter(bankCard, orderCityId, orderService)) {
                            discountCardsPresenter.selectedCard = bankCard
                            discountCardsPresenter.viewState.setSelectedCard(str)
                        }
                    }
                }
            }
            else -> {
                obj as MMessageBox
                val mMessageBox = activity.viewBinding.messageBox
                if (mMessageBox.current_state == "STATE_CONNECTION_ERROR") {
                    activity.presenter.loadCards()
                }
            }
        }
    }
}
