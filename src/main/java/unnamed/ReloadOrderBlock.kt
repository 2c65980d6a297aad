package unnamed

import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

/** Reloads the order history and shows the order again when the reloaded copy differs. */
class ReloadOrderBlock(private val presenter: OrderDetailsPresenter, private val orderId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.historyOrdersInteractor.reload()
        // Another order may be shown by now; updateOrder reads the current one.
        if (presenter.order?.orderId == orderId) presenter.updateOrder()
    }
}
