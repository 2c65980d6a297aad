package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Reads the personal account's balances again after a payment from the account. */
class AccountRefresh(
    private val interactor: PaymentCacheManager,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        interactor.fetchSettings()
    }
}
