package unnamed

import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter

internal suspend fun OrdersHistoryPresenter.loadOrdersHistory() {
    // The loading indicator is toggled only before the first load; reload always runs.
    if (!loaded) {
        viewState.showLoading()
        viewState.hideLoading()
    }
    (historyOrdersInteractor as Reloadable).reload()
}
