/*
 * Reloads the order details screen by resetting the view state and showing loading, then saving
 * the current draft and handing the result to the presenter.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class OrderDetailsLoadLambda(private val presenter: OrderDetailsPresenter) {
    suspend operator fun invoke() {
        presenter.viewState.prepareReload()
        presenter.viewState.setLoading(true)
        // With no draft, null is passed on to applyLoadedOrder.
        val order = presenter.currentOrderDraft()?.save(true, true)
        OrderDetailsPresenter.applyLoadedOrder(presenter, order)
    }
}
