/*
 * Mirrors card manager events onto the cards view. The presenter registers as a listener on first
 * attach and unregisters on destroy. reloadCards only shows the loader and asks the manager to
 * refresh; results come back through onCardsLoaded, onCardsUpdated, onCardError and onCardRemoved,
 * and each of these reads the card list from the manager.
 */
package ru.seltetia.cydera.mvp.presenter

import moxy.InjectViewState
import moxy.MvpPresenter
import unnamed.CardManager.CardError
import unnamed.CardManager.CardManagerListener
import unnamed.CardRepository
import unnamed.CardsView

@InjectViewState
class PaymentSettingsCardsPresenter : MvpPresenter<CardsView>(), CardManagerListener {
    var selectedCardId: String? = null
    var pendingCardId: String? = null
    var busy = false
    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        CardRepository.manager.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        CardRepository.manager.removeListener(this)
    }

    override fun onCardsUpdated() {
        viewState.hideLoading()
        viewState.showCards(CardRepository.manager.getCards())
    }

    fun reloadCards() {
        viewState.showLoading()
        viewState.hideEmptyState()
        viewState.hideError()
        CardRepository.manager.refresh()
    }

    override fun onCardError(cardId: String, cardError: CardError) {
        viewState.hideLoading()
        // A blocked card gets its own message without a reload; any other error reloads the list
        // and marks that card.
        when (cardError) {
            CardError.CARD_BLOCKED -> viewState.showCardBlocked()
            else -> {
                reloadCards()
                viewState.showErrorForCard(cardId)
            }
        }
    }

    override fun onCardsLoaded() {
        viewState.hideLoading()
        // The acquiring value chooses between the two card presentations before the list or the
        // empty state is drawn.
        if (CardRepository.manager.acquiring == "bepaid") {
            viewState.showBepaidCards()
        } else {
            viewState.showOtherCards()
        }
        if (CardRepository.manager.getCards().isEmpty()) {
            viewState.showEmptyState()
        } else {
            viewState.showCards(CardRepository.manager.getCards())
        }
    }

    override fun onCardRemoved(cardId: String) {
        // The removed card may have been the selected one, so the selection and its action panel
        // are cleared.
        selectedCardId = null
        viewState.hideCardActions()
        viewState.removeCard(cardId)
        if (CardRepository.manager.getCards().isEmpty()) {
            viewState.hideEmptyState()
            viewState.showEmptyState()
        }
    }
}
