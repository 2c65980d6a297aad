/*
 * Suspending lambda that returns the owner's repository balance for the captured requestId,
 * ignoring its scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SuspendCallLambda(private val owner: PaymentCacheManager, private val requestId: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return owner.repository.getUserBalance(requestId)
    }
}
