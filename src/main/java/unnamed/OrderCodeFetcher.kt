/*
 * Asks the owner's repository for a temporary code for one order. An ok result is stored in the
 * owner's cache, keyed by the order id, while the lock is held.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class OrderCodeFetcher(private val owner: OrderCodeCache, private val orderId: Long) :
    suspend (CoroutineScope) -> CodedStatusException {

    override suspend fun invoke(p1: CoroutineScope): CodedStatusException {
        val result = owner.repository.setTempCode(orderId)
        if (result.isOk()) {
            val cache = this.owner.orderCodeCache
            synchronized(cache) {
                owner.orderCodeCache[orderId] = result
            }
            return result
        }
        // A failed result is returned without being cached.
        return result
    }
}
