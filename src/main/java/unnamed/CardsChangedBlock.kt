package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The discount cards changed: the stored discount card (ddcid) is picked again from the new list,
 * as updateDiscountCard does after a fetch. Without a stored id, or when it is no longer in the
 * list, the card is cleared; a change is emitted only when the card differs.
 */
class CardsChangedBlock(
    private val cards: CardList,
    private val interactor: PaymentsInteractor,
    completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ddcid = interactor.prefs.prefs.getString("ddcid", null)
        val card = if (ddcid == null) null else cards.cards.filterIsInstance<Card>().lastOrNull { it.id == ddcid }
        if (PaymentsInteractor.discountCard != card) {
            PaymentsInteractor.discountCard = card
            interactor.stateFlowSelected.emit(card)
        }
    }
}
