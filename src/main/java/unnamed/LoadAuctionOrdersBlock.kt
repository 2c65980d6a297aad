package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Cancels the radar's auction order (cancel_auction_order through [CancelOwnOfferLambda], which
 * also marks it canceled in the owner's list) as a block for withContext; RadarLoadLambda runs it.
 */
class LoadAuctionOrdersBlock(
    private val owner: SignalSessionManager,
    private val auctionId: String,
) : suspend (CoroutineScope) -> AuctionOrdersResult {
    override suspend fun invoke(scope: CoroutineScope): AuctionOrdersResult = CancelOwnOfferLambda(owner, auctionId).invoke()
}
