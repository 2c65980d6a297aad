/*
 * Loads one order by id: it logs the call, runs PollingJob on the interactor's dispatcher and
 * passes the result back to the presenter.
 */
package unnamed

import kotlinx.coroutines.withContext

class LoadOrderById(private val presenter: RadarOrderTracker, private val orderId: Long) {
    suspend operator fun invoke() {
        (presenter.historyOrdersInteractor as HistoryOrdersInteractor).apply {
            logger.log("HistoryOrdersInteractor", "loadOrderById")
            val result = withContext(dispatcher) {
                PollingJob(this@apply, orderId).invoke()
            }
            presenter.handleOrderResult(result as StatusResultB)
        }
    }
}
