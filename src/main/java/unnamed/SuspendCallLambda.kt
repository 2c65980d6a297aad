package unnamed

/**
 * Ignores the scope and fetches the balance for the captured requestId.
 */
class SuspendCallLambda(private val owner: PaymentCacheManager, private val requestId: Int) : suspend (WorkScope) -> Any? {
    override suspend fun invoke(scope: WorkScope): Any? {
        return owner.repository.getUserBalance(requestId)
    }
}
