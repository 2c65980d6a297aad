package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/**
 * Sends the pending edit of the order (edit_user_order): the views are disabled meanwhile, and
 * OrderDetailsPresenter.handleResult shows the outcome, a conflict or the error.
 */
class PriceUpdateBlock(private val presenter: OrderDetailsPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val worker = presenter.editOrderWorker ?: return
        presenter.viewState.disableOrderViews(true)
        OrderDetailsPresenter.handleResult(presenter, worker.save(false, true))
    }
}
