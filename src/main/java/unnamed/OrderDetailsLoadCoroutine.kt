/*
 * Saves the given order as a favorite: it builds a request from the order and the presenter's
 * business cards and executes it on the favorite-orders repository, showing progress meanwhile.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class OrderDetailsLoadCoroutine(
    private val presenter: OrderDetailsPresenter,
    private val order: TgfOrder
) {
    suspend fun run() {
        presenter.viewState.showProgress()
        val favoriteOrdersInteractor = presenter.favoriteOrdersInteractor
        val businessCards = presenter.businessCardsInteractor
        val request = RequestBuilder.buildResult(order, businessCards)
        val result = (favoriteOrdersInteractor as FavoriteOrderRepository).execute(request)
        // Progress is hidden before the outcome is shown, on both the success and the error path.
        presenter.viewState.hideProgress()
        if (result.isOk()) {
            presenter.viewState.showFavoriteOrderSuccess()
        } else {
            presenter.viewState.showFavoriteOrderError()
        }
    }
}
