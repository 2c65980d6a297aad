/*
 * Reloads the order history and reports a load error on the presenter's view when the reload
 * fails.
 */
package unnamed

import ru.seltetia.cydera.ui.screens.ordershistory.OrdersHistoryPresenter

internal class OrderHistoryLoader(
    private val ordersHistoryPresenter: OrdersHistoryPresenter,
    private val orderId: Long
) {

    suspend fun load() {
        // The reload job is stored on the interactor, so concurrent callers share one job instead
        // of starting another.
        val historyOrdersInteractor = ordersHistoryPresenter.historyOrdersInteractor as HistoryOrdersInteractor
        // A new reload is started only when no reload is running yet
        val currentJob = historyOrdersInteractor.reloadJob
        if (currentJob == null || !currentJob.isActive) {
            historyOrdersInteractor.reloadJob = startAsync(
                historyOrdersInteractor,
                ReloadHistoryOrdersTask(historyOrdersInteractor, orderId, null)
            )
        }
        // Every caller awaits the stored job, whether it started the job here or found one already
        // running.
        val result = historyOrdersInteractor.reloadJob!!.await() as HistoryLoadResult
        if (!result.isOk()) {
            ordersHistoryPresenter.viewState.showLoadError()
        }
    }

}
