package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Cancels each of [auctionIds] (cancel_auction_order through [CancelOwnOfferLambda], which also
 * marks it canceled in the owner's list) as a block for withContext; gives the last result.
 */
class CancelOrdersBlock(
    private val owner: SignalSessionManager,
    private val auctionIds: Array<String>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> AuctionOrdersResult? {
    override suspend fun invoke(scope: CoroutineScope): AuctionOrdersResult? {
        var result: AuctionOrdersResult? = null
        for (auctionId in auctionIds) {
            result = CancelOwnOfferLambda(owner, auctionId).invoke()
        }
        return result
    }
}
