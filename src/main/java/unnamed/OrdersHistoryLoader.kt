package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter

internal suspend fun OrdersHistoryPresenter.loadOrdersHistory() {
    // The loading indicator is shown only before the first load; the history state's collector
    // (PresenterSuspendAdapter, kind 14) hides it when the load's state arrives. Reload always runs.
    if (!loaded) {
        viewState.showLoading()
    }
    (historyOrdersInteractor as HistoryOrdersInteractor).reload()
}

class OrdersHistoryLoader(private val presenter: OrdersHistoryPresenter, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = presenter.loadOrdersHistory()
}
