/*
 * Accepts an acceleration offer through the repository's remote source and returns that result
 * unchanged.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class OrderStatusLoadCoroutine(
    private val owner: OffersRepository,
    private val orderId: Long,
    private val orderNumber: String
) : suspend (CoroutineScope) -> OperationResult {
    override suspend fun invoke(scope: CoroutineScope): OperationResult {
        val result = owner.remoteSource.acceptAcceleration(orderId, orderNumber)
        if (result.isOk()) {
            // Only a successful result triggers the cache update, which is launched in the
            // repository's own scope rather than the caller's.
            CoroutineLauncher.launch(owner.scope, null, null, OfferCacheUpdateLambda(owner, orderId, orderNumber), 3)
        }
        return result
    }
}
