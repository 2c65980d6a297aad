package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

/**
 * AuctionOrdersPresenter.loadOrders: has the repository load the auction orders again. The new
 * list reaches the screen through the repository's items flow; a failed load offers a retry.
 */
class RefreshAuctionOrders(
    private val presenter: AuctionOrdersPresenter,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.viewState.showProgress()
        val result = (presenter.orderAuctionInteractor as SignalSessionManager).awaitSession()
        presenter.viewState.hideProgress()
        if (result is OperationResult && !result.isOk()) {
            presenter.viewState.showRetrySnackbar()
        }
    }
}
