package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Reports the card payment of the radar's auction order (set_auction_order_payment_done) with the
 * card and the transaction of the passed payment check, as LoadAuctionOrdersAction does for the
 * history. Without a transaction nothing is sent; a failed report shows the pay-done error.
 */
class CardPaymentTask(
    private val helper: RadarOrderHelper,
    private val response: PayResponse?,
    private val order: AuctionOrderEntity,
    private val cardId: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val transactionId = response?.message ?: return
        val view = helper.ui.viewState
        view.showLoadingProgress()
        val interactor = helper.orderAuctionInteractor as SignalSessionManager
        val result = CoroutineLauncher.withContext(
            interactor.dispatchers.io,
            AuctionOrderRequestLambda(interactor, order.auctionId, cardId, transactionId, null)
        ) as AuctionOrdersResult?
        view.hideProgress()
        if (result != null && result.isOk()) {
            helper.pendingPayment = null
        } else {
            view.showPayDoneError()
        }
    }
}
