package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Reports a paid auction order (set_auction_order_payment_done) with the card and the payment's transaction. */
class AuctionOrderRequestLambda(
    private val interactor: SignalSessionManager,
    private val auctionId: String,
    private val cardId: String,
    private val transactionId: String,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        interactor.repository.setAuctionOrderPaymentDone(auctionId, cardId, transactionId)
}
