package unnamed

class CancelOwnOfferLambda(private val owner: ActionsController, private val auctionId: String) {
    suspend operator fun invoke(): AuctionOrdersResult {
        val result = owner.repository.cancelAuctionOrder(auctionId)
        if (result.isSuccess()) {
            // A successful call with a non-OK status leads to an authorization refresh instead of
            // a list change.
            if (result.status == ResponseCode.OK) {
                // Builds a new list in which only the matching auction becomes canceled with
                // zeroed values.
                owner.items = owner.items.map { item ->
                    if (item.auctionId == auctionId) {
                        item.copyWith(AuctionState.CANCELED_BY_CLIENT, 0, emptyList(), false)
                    } else {
                        item
                    }
                }
                owner.itemsFlow.emit(owner.items)
            } else {
                owner.refreshAuthorization()
            }
        }
        return result
    }
}
