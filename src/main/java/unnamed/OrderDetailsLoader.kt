/*
 * Loads one order for the details screen: it shows progress, waits two seconds, fetches the order
 * on the interactor's dispatcher, and then shows either the order or an error.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.ui.screens.orderdetails.OrderDetailsPresenter

class OrderDetailsLoader(
    val presenter: OrderDetailsPresenter,
    val orderId: Long
) {
    suspend fun load() {
        presenter.viewState.showProgress()
        presenter.viewState.hideContent()

        //FIXME заглушка для пользователя 2 секунды
        delay(2000L)

        val historyOrdersInteractor = presenter.historyOrdersInteractor
        // The cast throws ClassCastException if the presenter holds another interactor type.
        val interactor = historyOrdersInteractor as HistoryOrdersInteractor
        interactor.logger.log("HistoryOrdersInteractor", "loadOrderById")
        @Suppress("UNCHECKED_CAST")
        val block = LoadOrderById(interactor, orderId, null) as suspend CoroutineScope.() -> Any?
        val result = withContext(interactor.dispatcher, block) as StatusResult

        presenter.viewState.hideProgress()
        if (result.isSuccess()) {
            // Only a successful load records the load time and replaces the order; a failure
            // leaves the previous order in place.
            presenter.lastLoadTime = System.currentTimeMillis()
            presenter.order = result.payload
            presenter.showOrder()
        } else {
            presenter.viewState.showLoadError()
        }
    }
}
