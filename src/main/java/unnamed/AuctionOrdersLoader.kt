/*
 * Runs one page load of auction orders for AuctionOrdersPresenter as a suspend block. It records
 * the query and page, shows progress, and runs UpdateItemLambda on the interactor's IO dispatcher.
 * It then hides progress and picks a toast based on the result.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

internal class AuctionOrdersLoader(
    private val presenter: AuctionOrdersPresenter,
    private val query: String,
    private val page: Int,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        // pendingPair is written before the request starts, so it holds this query and page while
        // the request is in flight.
        presenter.pendingPair = Pair(query, page)
        presenter.viewState.showProgress()

        // The cast requires SignalSessionManager. The request runs on its IO dispatcher.
        val interactor = presenter.orderAuctionInteractor as SignalSessionManager
        val result = CoroutineLauncher.withContext(
            interactor.dispatchers.io,
            UpdateItemLambda(
                interactor,
                query,
                page
            )
        )

        val auctionOrdersResult = result

        // Progress is hidden before the result is inspected, so it is cleared on both the success
        // and the failure branches.
        presenter.viewState.hideProgress()

        // A failed request shows the load-error toast. A successful request whose status is not
        // AuctionStatus.OK shows the action-error toast, and OK shows nothing.
        if (auctionOrdersResult.isOk()) {
            if (auctionOrdersResult.status != AuctionStatus.OK) {
                presenter.viewState.showActionErrorToast()
            }
        } else {
            presenter.viewState.showLoadErrorToast()
        }
    }
}
