package unnamed

class OffersSearchContinuation(private val owner: ActiveOrdersInteractor2) {
    suspend fun resume(): OrderStatusesResult {
        // Each resume refreshes statuses again; nothing is cached here.
        return owner.refreshOrderStatuses()
    }
}
