package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsBusinessPresenter

internal suspend fun PaymentSettingsBusinessPresenter.updateCards(cards: CardList) {
    val cardsData = cards.cards
    // An empty list hides the card list, as the load does, and shows the empty state.
    when {
        cardsData.isEmpty() -> { viewState.hideCards(); viewState.showEmptyState() }
        else -> viewState.showCards(cardsData.filterIsInstance<Card>())
    }
}

class PaymentSettingsBusinessUpdater(
    private val presenter: PaymentSettingsBusinessPresenter,
    completion: Continuation<*>?
) : suspend (CardList) -> Unit {
    override suspend fun invoke(cards: CardList) = presenter.updateCards(cards)
}
