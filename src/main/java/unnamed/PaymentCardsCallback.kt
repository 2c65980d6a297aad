/*
 * Runs one card-settings action chosen by caseIndex: 0 opens the add-card screen, 1 launches
 * CardCacheUpdater for the selected card, and any other value calls deleteCard with lastQuery when
 * it is non-null.
 */
package unnamed

import kotlinx.coroutines.launch
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsFragment

class PaymentCardsCallback(val fragment: PaymentSettingsCardsFragment, val caseIndex: Int) : Function0<Unit> {

    override fun invoke() {
        when(caseIndex) {
            0 -> fragment.presenter.viewState.openAddCard()
            1 -> {
                val presenter = fragment.presenter
                val name = fragment.renameDialog?.readText()
                val cardId = presenter.selectedCardId
                if (cardId != null) {
                    val cardsInteractor = presenter.bankCardsInteractor
                    // The update runs in the scope of the cards interactor; nothing is launched
                    // without a selected card, while a null name is passed on as is.
                    cardsInteractor.scope.launch(block = CardCacheUpdater(cardsInteractor, cardId, name, null))
                }
            }
            2 -> {
                val presenter = fragment.presenter
                presenter.lastQuery?.let { presenter.deleteCard(it) }
            }
            3 -> {
                val presenter = fragment.presenter
                presenter.lastQuery?.let { presenter.deleteCard(it) }
            }
            else -> {
                val presenter = fragment.presenter
                presenter.lastQuery?.let { presenter.deleteCard(it) }
            }
        }
    }
}
