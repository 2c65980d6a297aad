package unnamed

import kotlinx.coroutines.CoroutineScope

class UpdateItemLambda(
    private val owner: SignalSessionManager,
    private val itemId: String,
    private val amount: Int,
) : suspend (CoroutineScope) -> AuctionOrdersResult {
    override suspend fun invoke(scope: CoroutineScope): AuctionOrdersResult {
        val result = owner.repository.changeAuctionOrderPrice(amount, itemId)
        // Any unsuccessful result has the owner reload its orders unless signals keep them current;
        // a successful one returns without reloading.
        if (result.isSuccessful()) {
            // Local items are repriced only on OK; other statuses keep the list unchanged.
            if (result.status == AuctionStatus.OK) {
                val updated = owner.items.map {
                    if (it is AuctionOrderEntity && it.auctionId == itemId) it.copy(clientPrice = amount) else it
                }
                owner.items = updated
                owner.itemsFlow.tryEmit(updated)
            }
            return result
        }
        owner.startFallbackIfNeeded()
        return result
    }
}
