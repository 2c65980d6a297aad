/*
 * Loads the discount cards for the current city through the presenter's cards interactor. While
 * loading, the presenter's view shows progress; afterwards it shows an empty state, the card list
 * with the current selection, or a connection error. The class can also be run as a suspend lambda
 * on a scope, which just calls load(); the completion argument is not stored.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.mvp.presenter.DiscountCardsPresenter

class DiscountCardsLoader(private val presenter: DiscountCardsPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        presenter.viewState.hideMessage()
        presenter.viewState.hideMessage()
        presenter.viewState.showProgress()
        val cardsInteractor = presenter.cardsInteractor
        // With no city settings or no current city, city id 0 is requested.
        val cityId = SessionHolder.citySettings?.getCurrentCity()?.id ?: 0
        val result = cardsInteractor.getOrFetch(
            cityId,
            CompanyCardType.DISCOUNT,
            false,
            true
        )
        presenter.viewState.hideContent()
        if (result.isSuccess()) {
            // The presenter's list is replaced, not merged, and null cards are dropped before the
            // empty check.
            presenter.cards.clear()
            presenter.cards.addAll(result.cards.filterNotNull())
            if (presenter.cards.isEmpty()) {
                presenter.viewState.showEmptyState()
            } else {
                presenter.viewState.showList()
                presenter.viewState.showCards(presenter.cards.filterIsInstance<Card>().toMutableList())
                // Passes null when no card is selected.
                this.presenter.viewState.setSelectedCard(presenter.selectedCard?.id)
            }
        } else {
            presenter.viewState.showConnectionError()
        }
    }
}
