package unnamed

/** Tracks the order being followed: updates it from a source and clears it on logout or refresh. */
interface TrackingInteractor {
    suspend fun clearState()

    suspend fun updateOrder(order: TgfOrder?, orderSource: OrderSource?, orderOrigin: String?)
}
