package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

suspend fun loadAuctionOrdersSuspend(presenter: AuctionOrdersPresenter, query: String) {
    presenter.pendingFilter = query
    presenter.getViewState().showProgress()
    val interactor = presenter.orderAuctionInteractor as SignalSessionManager
    // The request (the cancel of the auction order) runs on the io dispatcher, and the view calls
    // after it resume in the caller's context.
    val result = withContext(interactor.dispatchers.io) {
        CancelOwnOfferLambda(interactor, query).invoke()
    }
    presenter.getViewState().hideProgress()
    // A failed request and a successful one with a non-OK status show different errors. A
    // successful one with OK shows nothing here.
    if (result.isSuccess()) {
        if (result.status != AuctionStatus.OK) {
            presenter.getViewState().showActionErrorToast()
        }
    } else {
        presenter.getViewState().showLoadErrorToast()
    }
}

class LoadAuctionOrdersSuspend(
    private val presenter: AuctionOrdersPresenter,
    private val query: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loadAuctionOrdersSuspend(presenter, query)
}
