/*
 * Loads the auction status for an order and reports it through the presenter's view. A progress
 * indicator shows while the request runs on the interactor's io dispatcher. Afterwards the view
 * shows a request error, a driver-busy notice or a status message, or nothing when the status is
 * OK.
 */
package unnamed

import ru.seltetia.cydera.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.cydera.ui.screens.ordershistory.AuctionOrdersPresenter

class LoadAuctionStatusCoroutine(
    val presenter: AuctionOrdersPresenter,
    val orderNumber: String,
    val tariffCode: String,
    val tariffType: Int
) {

    suspend fun invokeSuspend() {
        presenter.viewState.showProgress(R.string.auction_loading_waitping_message)
        // The cast requires the presenter to hold an OrderAuctionInteractorImpl; any other
        // implementation throws ClassCastException here.
        val interactor = presenter.orderAuctionInteractor as OrderAuctionInteractorImpl
        val request = LoadAuctionStatusRequest(interactor, orderNumber, tariffCode, tariffType, null)
        // the request is a suspend lambda run on the interactor's dispatcher
        @Suppress("UNCHECKED_CAST")
        val r = withContext(interactor.dispatchers.io, request as suspend CoroutineScope.() -> AuctionResult)
        // Progress is hidden only if the request returns; an exception from withContext skips this
        // line.
        presenter.viewState.hideProgress()
        if (!r.isSuccessful()) {
            presenter.viewState.showRequestError()
        } else {
            val status = r.status
            // OK and OK_AWAIT_PAYMENT count as success and show nothing further.
            if (status !in arrayOf(AuctionStatus.OK, AuctionStatus.OK_AWAIT_PAYMENT)) {
                if (status == AuctionStatus.DRIVER_BUSY) {
                    presenter.viewState.showDriverBusy()
                } else {
                    val err = presenter.apiErrorUtils.getResultMessage(status)
                    presenter.viewState.showError(err)
                }
            }
        }
    }

}
