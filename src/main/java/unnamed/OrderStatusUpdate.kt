/*
 * Requests an auction order. When the status is OK or OK_AWAIT_PAYMENT, it republishes the item
 * list with the matching auction's state changed.
 */
package unnamed

class OrderStatusUpdate(
    val repository: SignalSessionManager,
    val orderId: String,
    val paymentType: String,
    val limit: Int
) {
    suspend fun update(): AuctionOrdersResult {
        val result = repository.repository.tryGetAuctionOrder(limit, orderId, paymentType)
        if (result.isOk() && result.status in arrayOf(AuctionStatus.OK, AuctionStatus.OK_AWAIT_PAYMENT)) {
            val newList = repository.items.map { entity ->
                if (entity is AuctionOrderEntity && entity.auctionId == orderId) {
                    entity.copy(
                        state = when (result.status) {
                            AuctionStatus.OK -> AuctionState.ORDERING
                            else -> AuctionState.PROCESS_PAYMENT
                        }
                    )
                } else {
                    entity
                }
            }
            repository.itemsFlow.emit(newList)
        }
        // The result is returned whether or not the list was updated.
        return result
    }
}
