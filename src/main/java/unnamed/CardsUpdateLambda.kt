package unnamed

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsPresenter

/**
 * Only the group's card list reaches the presenter.
 */
fun cardsUpdateLambda(presenter: PaymentSettingsCardsPresenter): suspend (CardGroup) -> Unit = { cardGroup ->
    PaymentSettingsCardsPresenter.handleCards(presenter, cardGroup.cards)
}
