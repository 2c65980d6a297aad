/*
 * Cancels an auction order through the owner's repository and returns the result unchanged. On
 * success with OK status, matching cached entities are marked canceled by the client and the list
 * is republished; another status starts the owner's fallback instead.
 */
package unnamed

class CancelOwnOfferLambda(private val owner: SignalSessionManager, private val auctionId: String) {
    suspend operator fun invoke(): AuctionOrdersResult {
        val result = owner.repository.cancelAuctionOrder(auctionId)
        if (result.isSuccess()) {
            // A successful call with a non-OK status has the owner reload its orders instead of a
            // list change.
            if (result.status == AuctionStatus.OK) {
                owner.items = owner.items.map { item ->
                    if (item is AuctionOrderEntity && item.auctionId == auctionId) {
                        // Clears the driver count and offers so the canceled item shows nothing
                        // pending.
                        item.copy(
                            state = AuctionState.CANCELED_BY_CLIENT,
                            availableDriversCount = 0,
                            offers = emptyList(),
                            hasNewOffers = false
                        )
                    } else {
                        item
                    }
                }
                // Emits only after the reassignment, so collectors get the updated list.
                owner.itemsFlow.emit(owner.items)
            } else {
                owner.startFallbackIfNeeded()
            }
        }
        return result
    }
}
