package unnamed

import ru.seltetia.cydera.mvp.presenter.DiscountCardsPresenter

class DiscountCardsLoader(private val presenter: DiscountCardsPresenter) {
    suspend fun load() {
        presenter.viewState.hideEmptyState()
        presenter.viewState.hideError()
        presenter.viewState.showProgress()
        val cardsInteractor = presenter.businessCardsInteractor
        val cityId = ActiveServiceTracker.cityId
        val result = cardsInteractor.getOrFetch(
            city = cityId,
            cardType = CardType2.DISCOUNT,
            refresh = false,
            includeProfile = true
        )
        // Progress is hidden before branching, so it ends on success, empty and error alike.
        presenter.viewState.hideProgress()
        if (result.isSuccess()) {
            // Clearing first makes a reload replace the list instead of appending to it.
            presenter.cards.clear()
            presenter.cards.addAll(result.cards)
            if (presenter.cards.isEmpty()) {
                presenter.viewState.showEmptyState()
            } else {
                presenter.viewState.showCardsList()
                presenter.viewState.setCards(presenter.cards)
                // Selection is restored after setCards; with no selected card a null id is passed.
                this.presenter.viewState.setSelectedCard(presenter.selectedCard?.id)
            }
        } else {
            presenter.viewState.showError()
        }
    }
}
