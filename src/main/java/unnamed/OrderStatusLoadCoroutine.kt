package unnamed

class OrderStatusLoadCoroutine(
    private val owner: OffersRepository,
    private val orderId: Long,
    private val orderNumber: String
) {
    suspend fun run(): OperationResult {
        val result = owner.remoteSource.acceptAcceleration(orderId, orderNumber)
        if (result.isOk()) {
            // The cache update runs only after success and is not awaited before returning.
            CoroutineLauncher.launch(owner.scope, null, null, OfferCacheUpdateLambda(owner, orderId, orderNumber), 3)
        }
        return result
    }
}
