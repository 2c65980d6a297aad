package unnamed

internal class RefreshLambda(private val paymentCache: PaymentCacheManager) {

    suspend operator fun invoke() {
        // Delegates to launchRefresh with the cache given at construction.
        PaymentCacheManager.launchRefresh(paymentCache)
    }
}
