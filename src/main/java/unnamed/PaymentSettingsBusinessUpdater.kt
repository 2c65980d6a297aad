package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

internal suspend fun PaymentSettingsBusinessPresenter.updateCards(cards: CardList) {
    val cardsData = cards.cards
    // An empty list shows the empty state rather than an empty card list.
    when {
        cardsData.isEmpty() -> viewState.showEmptyState()
        else -> viewState.showCards(cardsData.filterIsInstance<Card>())
    }
}

class PaymentSettingsBusinessUpdater(
    private val presenter: PaymentSettingsBusinessPresenter,
    completion: Continuation<*>?
) : suspend (CardList) -> Unit {
    override suspend fun invoke(cards: CardList) = presenter.updateCards(cards)
}
