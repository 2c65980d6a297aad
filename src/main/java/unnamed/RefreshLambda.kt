package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Calls handler.logoutInteractor.startPolling once and returns Unit, discarding its result. The
 * scope argument is not used.
 */
class RefreshLambda(
    val handler: BlockedUserLogoutHandler?
) : suspend (CoroutineScope) -> Unit {
    private lateinit var paymentCache: PaymentCacheManager

    /** Refresh form: invoke() only runs launchRefresh on this cache; handler stays null. */
    constructor(paymentCache: PaymentCacheManager) : this(null) {
        this.paymentCache = paymentCache
    }

    suspend operator fun invoke() {
        // Delegates to launchRefresh with the cache given at construction.
        paymentCache.launchRefresh()
    }

    override suspend fun invoke(scope: CoroutineScope) {
        handler!!.logoutInteractor.startPolling()
    }
}
