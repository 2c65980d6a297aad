/*
 * Builds a suspend handler that passes only the BankCard entries of each received CardGroup to the
 * presenter's handleCards. The class wraps the same handler. Other card types in the group are
 * dropped.
 */
package unnamed

import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsCardsPresenter

fun cardsUpdateLambda(presenter: PaymentSettingsCardsPresenter): suspend (CardGroup) -> Unit = { cardGroup ->
    PaymentSettingsCardsPresenter.handleCards(presenter, cardGroup.cards.filterIsInstance<BankCard>())
}

class CardsUpdateLambda(private val presenter: PaymentSettingsCardsPresenter, completion: Continuation<*>?) : suspend (CardGroup) -> Unit {
    override suspend fun invoke(cardGroup: CardGroup) = cardsUpdateLambda(presenter)(cardGroup)
}
