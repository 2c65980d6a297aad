/*
 * Refreshes the order options screen: the presenter shows the charge, then the note.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.options.order.OrderOptionsPresenter

class OrderOptionsRefreshLambda(
    private val presenter: OrderOptionsPresenter
) {
    suspend fun invoke() {
        presenter.showCharge()
        presenter.showNote()
    }
}
