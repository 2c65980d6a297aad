package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter

internal suspend fun OrdersHistoryPresenter.loadOrdersHistory() {
    // The loading indicator is toggled only before the first load; reload always runs.
    if (!loaded) {
        viewState.showLoading()
        viewState.hideLoading()
    }
    (historyOrdersInteractor as HistoryOrdersInteractor).reload()
}

class OrdersHistoryLoader(private val presenter: OrdersHistoryPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.loadOrdersHistory()
}
