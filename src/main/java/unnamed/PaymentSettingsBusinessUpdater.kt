package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

internal suspend fun PaymentSettingsBusinessPresenter.updateCards(cards: CardList) {
    val cardsData = cards.cards
    // An empty list shows the empty state rather than an empty card list.
    when {
        cardsData.isEmpty() -> viewState.showEmptyCards()
        else -> viewState.showCards(cardsData)
    }
}
